/**
 * Enemy that stays still until it comes within 150 units of the player's y. It then moves right
 * 3.75 per call, animating between two frames, and is dropped once x passes 600.
 */
class Mover implements Enemy{
    final float scale=2.5f;

    float x; // center x-position
    float y; // center y-position
    float depth;
    float frame; // position in the animation
    int kind;
    int sound;
    boolean status=false;

    public int GetLoopSound(){ return -1; }

    public boolean DoMovement(float[] player, float gamePosition){
        // status latches, so it stays true even after the player moves away.
        if (Math.abs(y-player[1])<150) status=true;

         if (status){
            x+=3.75;
            if (x>600) return false;
            // At 5/16 per call, frame%2 switches sprite every 3.2 calls.
            frame=frame+(5f/16f);
         }
        return true;
    }

    public int GetSound(){
        // the sound is played only once
        if (status){int s=sound; sound=-1; return s;}
        return -1;
    }

    public Mover(float x,float y,float b,int kind,int sound){
        this.x=x; this.y=y; depth=b;
        this.kind=kind;this.sound=sound;
    }

    public int GetCoords(float coords[],int mode){
        coords[0]=x; /*CenterX*/
        coords[1]=y;  /*CenterY*/
        coords[2]=0;
        coords[3]=frame%2; // hardcoded
        coords[4]=0;
        return kind;
    }

    public String getName(){
        return "Mover";
    }

}
