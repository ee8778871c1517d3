/**
 * Car whose y grows by v each call and that is dropped once it is more than 360 below
 * gamePosition. It latches nearPlayer when y passes player[1]-175, then speeds up by 0.25 per
 * call. soundArmed latches when y passes player[1]-50, so GetSound hands out the sound once.
 */
class SportCar implements Enemy{
    final float scale=2.5f;

    boolean swerveLeft=false; // er denne i gang med at køre til siden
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

    public int GetLoopSound(){return -1;}

            public boolean DoMovement(float[] player, float gamePosition){
                y+=v;
                distance=y-gamePosition;
                if (distance>360) return false;

                // The swerve is decided once, on the first call where the player's x is under 370;
                // it only moves the car after nearPlayer is set.
                if ((player[0]<370)&&(!beginedSwerveLeft)) {
                    swerveLeft=true;
                    beginedSwerveLeft=true;

                }
                if (y>player[1]-175) nearPlayer=true;
                if (y>player[1]-50) soundArmed=true;
                if (nearPlayer){

                    if (swerveLeft){
                        // x grows 3.75 per call until it reaches player[0]+40, and then swerving
                        // stops for good.
                        if (x<40+player[0]) x+=(3.75);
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

    public SportCar(float x,float y, float b,int kind,int sound){
        this.x=x-50;
        this.y=y-128;
        height=0;
        this.dh = b;


        // Starting speed lies in [1.25, 1.875) per call.
        v=((float)(Math.random()/4)+.5f)*2.5f;
        this.kind=kind;

        this.sound=sound;
    }

    public int GetCoords(float coords[],int mode){
        coords[0]=x;     /*CenterX*/
        coords[1]=y;     /*CenterY*/
        coords[2]=height;
        coords[3]= 0;    /*hardcoded*/
        coords[4]=distance;
        return kind;
    }

    public String getName(){
        return "SportBil";
    }

}
