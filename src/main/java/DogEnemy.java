/**
 * Dog that waits until its y exceeds gamePosition+150, then chases for good and is dropped once y
 * falls below gamePosition-128. While chasing, each DoMovement call eases a Spring toward the
 * player's x, walks x toward it, and advances an eight-step hop cycle. GetSound barks once per
 * cycle. GetCoords picks the chasing sprite and bounds, so parent must be set first.
 */
class DogEnemy implements Enemy {
    PostmanGame parent;
    final float scale=2.5f;
    Spring[] springs;
    float x; // center x-position
    float y; // center y-position
    float b=0; // height
    float rand=0;
    float frame=0; // position in the animation
    boolean status=false;
    boolean chasing=false;
    int kind;
    int sound;
    boolean soundPlayed;

    public int GetLoopSound(){return -1;}

    public boolean DoMovement(float[] player, float gamePosition){
        if (y>gamePosition+150) chasing=true;

        if (chasing){
           if (y<gamePosition-128) return false;
           int step=(int)frame%8;
           // the spring follows the player; x moves towards it at a limited speed
           float target=springs[0].step(player[0],32,2);
           float d=1.25f;
           // Within 1.25 of the target, x snaps to it rather than stepping past it.
           if (Math.abs(x-target)>d){
               if (target>x) x+=d;else x-=d;
           }
            else x=target;
           
           // Steps 1–4 each lift y by 10, while steps 0 and 5–7 pause; at about 0.4 frame per
           // call, each step lasts 2–3 calls.
           switch (step){
               case 0:break;
               case 5:break;
               case 6:break;
               case 7:break;
               default:y-=(80/8);break;
           }
           frame=frame+0.39999998f;
        }
        return true;
     }

    public int GetSound(){
        if (frame%8>=3){
        if (!soundPlayed){soundPlayed=true;return sound;}
        } else soundPlayed=false;
       return -1;
    }

    public DogEnemy(float x,float y, float a, int kind,int sound){
         springs = new Spring[2];
         springs[0]=new Spring();
         springs[0].position=x;
         this.x= x;this.y=y;frame=0f; b=0;
         this.kind=kind;
         this.sound=sound;
    }

    public int GetCoords(float coords[],int mode){
         coords[0]=x; /*CenterX*/
         coords[1]=y;  /*CenterY*/
         coords[2]=b;
         coords[3]=frame%8; // hardcoded
         coords[4]=(int)(frame%8);
         if (chasing) {coords[3]++;coords[4]++;
         parent.spriteBounds[kind][0]=45;
         parent.spriteBounds[kind][1]=55;
        } else {
         parent.spriteBounds[kind][0]=30;
         parent.spriteBounds[kind][1]=30;
        }
        return kind;
    }

    public String getName(){
        return "Hunden";
    }

}
