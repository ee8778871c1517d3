class Car implements Enemy{
    final float scale=2.5f;

    float x; // center x-position
    float y; // center y-position
    float height; // y-position above center x
    float frame; // position in the animation
    float dh;
    float speed;
    float distance;
    int sound;

    int kind;

    public int GetLoopSound(){return sound;}

    public boolean DoMovement(float[] player, float gamePosition){
        // Moves 3.125 to 3.75 per call, since speed is 0 to 0.25.
        y+=(1.25+speed)*2.5;
        distance=y-gamePosition;
        // Removed once 360 ahead of gamePosition.
        if (distance>360) return false;
        // Advances half a frame per call, so frame%2 alternates frames every two calls.
        frame=frame+(1f/2f);

        return true;
         }

    public int GetSound(){return -1;}

    public Car(float x,float y,float b,int kind,int sound){
         // Spawns at y minus 128 and x minus 50.
         this.x= x-50;this.y=y-128;
         height=0;
         frame=0;
         dh=b;
         speed=(float)(Math.random()/4);

         this.kind=kind;
         this.sound=sound;
    }
    
    public int GetCoords(float coords[],int mode){
         coords[0]=x; /*CenterX*/
         coords[1]=y;  /*CenterY*/
         coords[2]=height;
         coords[3]=frame%2; // hardcoded
         coords[4]=distance;
         return kind;
    }

    public String getName(){
        return "Bil";
    }

}
