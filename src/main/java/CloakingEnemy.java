/**
 * Enemy that never moves and is dropped once it is more than 360 below gamePosition. If it was
 * picked as cloaking (a 20% chance in the constructor), its animation runs from frame 0 to 5 once
 * player[1] is less than y+150, then holds. While the integer frame is 0, DoMovement sets
 * parent.spriteBounds[kind][2..4] to -1, otherwise to 10, 10 and 20, so parent must be assigned
 * first.
 */
class CloakingEnemy implements Enemy{
    PostmanGame parent;
    final float scale=2.5f;
    float x; // center x-position
    float y; // center y-position
    float dy; // speed
    float frame; // position in the animation
    boolean cloaking;
    boolean status;
    int kind;
    int sound;

    public int GetLoopSound(){return sound;}

    public boolean DoMovement(float[] player, float gamePosition){
        if ((int)frame==0) {
            parent.spriteBounds[kind][2]=-1;
            parent.spriteBounds[kind][3]=-1;
            parent.spriteBounds[kind][4]=-1;
        }
        else {parent.spriteBounds[kind][2]=10;parent.spriteBounds[kind][3]=10;parent.spriteBounds[kind][4]=20;}

        if (y-gamePosition>360) return false;

        if (player[1]-150<y){
            // Frame grows by 20/96 per call, so it reaches 5 after 24 calls and stays below 6.
            if ((int)frame==5) return true;
            else { if (cloaking)frame+=(20f/96f);
                  }
        }
        return true;
    }

    public int GetSound(){return -1;}

    public CloakingEnemy(float x, float y, float dy, int kind, int sound){
        this.x=x;this.y=y; frame=0; this.dy = dy;this.kind=kind;
        this.sound=sound;

        if (Math.random()<.2) {cloaking=true;}
        else cloaking=false;
    }

    public int GetCoords(float coords[],int mode){
       coords[0]=x; /*CenterX*/
       coords[1]=y;  /*CenterY*/
       coords[2]=-100;
       coords[3]=frame%6; // hardcoded
       coords[4]=0;
       return kind;
     }

    public String getName(){
        return "KloakArb";
    }


}
