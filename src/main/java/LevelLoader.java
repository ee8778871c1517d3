/**
 * Thread loading map "level"+postgame.level via game, then setting finished; assign game and
 * postgame first.
 */
class LevelLoader extends Thread {
    PostmanGame game;
    Postgame postgame;
    boolean finished;

    LevelLoader(){
        finished=false;
    }

    public void run() {
        game.loadProgress=0.0f;
        game.loadMap("level"+postgame.level);
        finished=true;
    }
}
