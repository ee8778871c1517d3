/**
 * parent is not set by the constructor and must be assigned before DoMovement.
 */
class CloakingEnemy implements Enemy{
    PostmanGame parent;
    final float scale=2.5f;
    float x; // center x-position
    float y; // center y-position
    float dy; // speed
    float i; // position in the animation
    boolean cloaking;
    boolean status;
    int n;
    int sound;

    public int GetLoopSound(){return sound;}

    public boolean DoMovement(float[] u, float gamePosition){
        // Bounds are -1 until the animation passes frame 0.
        if ((int)i==0) {
            parent.spriteBounds[n][2]=-1;
            parent.spriteBounds[n][3]=-1;
            parent.spriteBounds[n][4]=-1;
        }
        else {parent.spriteBounds[n][2]=10;parent.spriteBounds[n][3]=10;parent.spriteBounds[n][4]=20;}

        if (y-gamePosition>360) return false;

        // Once y exceeds player y minus 150, a cloaking enemy animates 20/96 per call and stops at
        // frame 5, about 24 calls.
        if (u[1]-150<y){
            if ((int)i==5) return true;
            else { if (cloaking)i+=(20f/96f);
                  }
        }
        return true;
    }

    public int GetSound(){return -1;}

    public CloakingEnemy(float x, float y, float dy, int g, int sound){
        this.x=x;this.y=y; i=0; this.dy = dy;this.n=g;
        this.sound=sound;

        // 20% of these cloak; the rest never animate.
        if (Math.random()<.2) {cloaking=true;}
        else cloaking=false;
    }

    public int GetCoords(float coords[],int mode){
       coords[0]=x; /*CenterX*/
       coords[1]=y;  /*CenterY*/
       coords[2]=-100;
       coords[3]=i%6; // hardcoded
       coords[4]=0;
       return n;
     }

    public String getName(){
        return "KloakArb";
    }


}
