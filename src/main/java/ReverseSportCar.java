class ReverseSportCar implements Enemy{
    final float scale=2.5f;

    boolean swerveLeft=false; // er denne i gang med at køre til højre eller venstre
    boolean beginedSwerveLeft=false; // true once the swerve has been started

    float x; // center x-position
    float y; // center y-position
    float height; // y-position above center x
    float dh;
    float distance;
    boolean nearPlayer = false;
    float v;
    int sound;
    boolean soundArmed;
    int kind;

    public int GetLoopSound(){ return -1; }

    public boolean DoMovement(float[] player, float gamePosition){
        // y decreases by v each call.
        y-=v;
        distance=y-gamePosition;
        if (distance<-200) return false;
        // The swerve can start only once, when the player is right of x 430.
        if ((player[0]>430)&&(!beginedSwerveLeft)) {
            swerveLeft=true;
            beginedSwerveLeft=true;

        }
        // These flags latch. Within 175 of the player the car accelerates 0.25 per call and
        // swerves left 3.75 per call until x reaches player x minus 50.
        if (y<175+player[1]) nearPlayer=true;
        // Within 50 of the player the one-shot sound is armed.
        if (y<50+player[1]) soundArmed=true;
        if (nearPlayer){

            if (swerveLeft){
                if (x>-50+player[0]) x-=(3.75);
                else swerveLeft=false;
            }
            v+=.25;
        }
        return true;
    }

    public int GetSound(){
        // the sound is played only once
        if (soundArmed){int s=sound; sound=-1; return s;}
        return -1;
    }

    public ReverseSportCar(float x,float y, float b,int kind,int sound){
        this.x=x+100-50;
        this.y=y+360+128;
        height=0;
        this.dh = b;


        // Start speed 3.75 to 4.375.
        v=((float)(Math.random()/4)+1.5f)*2.5f;
        this.kind=kind;

        this.sound=sound;
    }
    
    public int GetCoords(final float coords[],int mode){
        coords[0]=x; /*CenterX*/
        coords[1]=y; /*CenterY*/
        coords[2]=height;
        coords[3]=0; // sprite animation
        coords[4]=distance;
        return kind;
    }

    public String getName(){
        return "RevSportBil";
    }

}
