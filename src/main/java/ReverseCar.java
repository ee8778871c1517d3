class ReverseCar implements Enemy{
    final float scale=2.5f;

    float x; // center x-position
    float y; // center y-position
    float height; // y-position above center x
    float frame; // position in the animation
    float dh;
    float v;
    float distance;
    boolean tes;
    int sound;

    int kind;

    public int GetLoopSound(){ return sound; }

    public boolean DoMovement(float[] player, float gamePosition){
        // y decreases by v; removed once 200 behind gamePosition.
        y-=v;
        distance=y-gamePosition;
        if (distance<-200) return false;
        // Advances half a frame per call, so frame%2 alternates frames every two calls.
        frame=frame+(1f/2f);

        return true;
    }

    public int GetSound(){return -1;}

    public ReverseCar(float x,float y, float b,int kind,int sound){
        this.x=x+100-50;
        // Spawns 424 past y and 50 right of x.
        this.y=y+360+64;
        height=0;
        this.dh = b;
        frame=0;

        // Speed 5 to 5.625 per call.
        v=(float)((2+Math.random() /4)*2.5);
        this.kind=kind;

        this.sound=sound;
    }



    public int GetCoords(float coords[],int mode){
        coords[0]=x;     /*CenterX*/
        coords[1]=y;     /*CenterY*/
        coords[2]=height;
        coords[3]= frame%2;    /*hardcoded*/
        coords[4]=distance;
        return kind;
    }

    public String getName(){
        return "RevBil";
    }

}
