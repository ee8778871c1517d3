/**
 * Ball that travels right 3.75 units per DoMovement call and bounces under gravity, and is dropped
 * once x passes 600. On landing DoMovement sets bounceState to 2, and GetSound then reports the
 * sound. Each GetCoords call with mode 0 counts bounceState down, so the ball stays grounded and
 * is drawn with sprite 10 until two such calls have passed.
 */
class BeachBall implements Enemy {
    final float scale = 2.5f;

    float x; // center x-position
    float y; // center y-position
    float height = 0; // height above the ground
    float autoY;
    float frame; // position in the animation
    float dy = 6;
    int kind;
    int sound;
    int bounceState = 0; // 0=in air, otherwise on ground

    public int GetLoopSound(){ return -1; }

    public boolean DoMovement(float[] player, float gamePosition){
        x+=3.75f;
        if (x>600) return false;
        if (bounceState==0){
        height+=dy; // calculate new position
        dy-=0.4375; // calculate new speed


        // Landing steps height back by the last dy and reverses dy, keeping 85%; for example, a dy
        // of -6 becomes 5.1.
        if (height<0) {
            bounceState=2;
            height-=dy;
            dy=-dy*.85f;
        }
        frame+=20f/32f;
        }
        return true;
    }

    public int GetSound(){
         if (bounceState==2) return sound;
         return -1;
    }

    public BeachBall(float x,float y, float baseY,int kind,int sound){
        // Starts between 350 and 500 units left of the given x.
        this.x=x-(350+(float)Math.random()*(850-700));this.y=y;autoY=baseY
        ;this.kind=kind;this.sound=sound;

    }

    public int GetCoords(float coords[], int mode) {
        switch(mode){
            case -1:
                break;
            case 0:
                if (bounceState!=0) bounceState--;
                break;
            default:
                // Other modes give the offset second sprite and return kind, not -kind.
                coords[0] = x - .50f * height;
                coords[1] = y + .50f * height;
                coords[2] = -1;
                coords[3] = 11;
                coords[4] = 0;
                return kind;
        }
            coords[0] =x;
            coords[1] =y;
            if (bounceState!=0) {
                coords[2]=0;
                coords[3]=10; // hardcoded
                frame=0;
            }
            else {coords[2] =height;coords[3] = frame%10;}
            coords[4] =0 ;
        return -kind;
    }

    public String getName(){
        return "BadeBall";
    }
}
