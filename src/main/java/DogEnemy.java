class DogEnemy implements Enemy {
    /**
     * parent must be assigned before GetCoords, which writes its spriteBounds.
     */
    PostmanGame parent;
    final float scale=2.5f;
    Spring[] s;
    float x; // center x-position
    float y; // center y-position
    float b=0; // height
    float rand=0;
    float i=0; // position in the animation
    boolean status=false;
    boolean status1=false;
    int n;
    int sound;
    boolean sound01;

    public int GetLoopSound(){return -1;}

    public boolean DoMovement(float[] u, float gamePosition){
        // Activates once y is 150 past gamePosition; then removed when 128 behind it.
        if (y>gamePosition+150) status1=true;

        if (status1){
           if (y<gamePosition-128) return false;
           // Eight-step cycle at 0.4 per call; y decreases by 10 only in steps 1 to 4.
           int j=(int)i%8; // "dir"
           // the spring follows the player; x moves towards it at a limited speed
           float target=s[0].step(u[0],32,2);
           float d=1.25f;
           if (Math.abs(x-target)>d){
               if (target>x) x+=d;else x-=d;
           }
            else x=target;
           
           switch (j){
               case 0:break;
               case 5:break;
               case 6:break;
               case 7:break;
               default:y-=(80/8);break;
           }
           i=i+0.39999998f;
        }
        return true;
     }

    public int GetSound(){
        // Sound plays once per cycle on reaching step 3; steps 0 to 2 rearm it.
        if (i%8>=3){
        if (!sound01){sound01=true;return sound;}
        } else sound01=false;
       return -1;
    }

    public DogEnemy(float x,float y, float a, int g,int sound){
         s = new Spring[2];
         s[0]=new Spring();
         s[0].position=x;
         this.x= x;this.y=y;i=0f; b=0;
         this.n=g;
         this.sound=sound;
    }

    public int GetCoords(float coords[],int mode){
         coords[0]=x; /*CenterX*/
         coords[1]=y;  /*CenterY*/
         coords[2]=b;
         coords[3]=i%8; // hardcoded
         coords[4]=(int)(i%8);
         if (status1) {coords[3]++;coords[4]++;
         parent.spriteBounds[n][0]=45;
         parent.spriteBounds[n][1]=55;
        } else {
         parent.spriteBounds[n][0]=30;
         parent.spriteBounds[n][1]=30;
        }
        return n;
    }

    public String getName(){
        return "Hunden";
    }

}
