/*
 * Exercises the enemy types one by one, then as spawned by both levels. DoMovement takes the
 * rider's position and a scroll value and returns false once the enemy is to be dropped. GetSound
 * hands out a pending one-shot sound once and then -1, and GetLoopSound names the clip that loops
 * while the enemy lives. The level test rides each map to its finish with invulnerability on,
 * collecting the enemy kinds and obstacle trigger ids it meets.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;

class EnemyTest {
    /**
     * A rider position far down the road, used where only the enemy's own motion matters.
     */
    static final float[] AWAY = {0, 100000, 0};

    /** Rides the loaded level to its finish line, noting every enemy kind and obstacle id met. */
    static void rideToTheFinish(PostmanGame game, Set<Integer> kinds, Set<Integer> obstacles) {
        float[] coords = new float[5];
        // The cap of 3000 frames stops a level that never finishes from hanging; the assert after
        // the loop then fails it.
        for (int i = 0; i < 3000 && !game.reachedFinish; i++) {
            TestHost.frames(game, 1);
            for (int e = 0; e < game.enemyCount; e++)
                kinds.add(Math.abs(game.enemies[e].GetCoords(coords, -1)));
            for (int t = 0; t < game.activeTriggerCount; t++) {
                // Active triggers are stored as pairs whose first entry is the trigger's offset
                // into the flat triggers array. The third float of a trigger is its id.
                int id = (int) game.triggers[game.activeTriggers[t * 2] + 2];
                // Only ids 64 to 122 are collected. Elsewhere 123 is the finish line and 124 to
                // 127 are mailboxes.
                if (id >= 64 && id < 123)
                    obstacles.add(id);
            }
        }
        assertTrue(game.reachedFinish);
    }

    @Test
    void theTwoLevelsSpawnEveryEnemyAndObstacleKindWithTheirSounds() throws Exception {
        PostmanGame game = TestHost.freshGame();
        game.invulnerable = true;
        Set<Integer> kinds = new TreeSet<>(), obstacles = new TreeSet<>();
        rideToTheFinish(game, kinds, obstacles);
        // Level two is loaded, reset and its view updated, in that order, before it is ridden.
        game.loadMap("level2");
        game.resetLevel();
        game.updateView();
        rideToTheFinish(game, kinds, obstacles);
        assertEquals(new TreeSet<>(Set.of(game.frontCarKind, game.backCarKind, game.frontSportCarKind, game.backSportCarKind,
                game.ballKind, game.dogKind, game.rcKind, game.lawnmowerKind, game.workerKind)), kinds);
        assertEquals(Set.of(64, 65, 66), obstacles);
        // Every sound index except 2, the looping one, must have played at least once across both
        // levels.
        for (int sound = 0; sound < 6; sound++)
            if (sound != 2)
                assertTrue(((TestHost.Clip) game.soundEffects[sound]).plays > 0, "sound " + sound);
        // After the last ride the car loop must not still be running.
        assertFalse(((TestHost.Clip) game.soundEffects[2]).looping);
    }

    @Test
    void carsAreDroppedOnceOutOfRangeAndLoopTheirSound() {
        Car car = new Car(0, 0, 0, 5, 2);
        // A car is kept at scroll -400 and dropped at -500. The reverse car is the mirror case,
        // kept at 500 and dropped at 700.
        assertTrue(car.DoMovement(AWAY, -400));
        assertFalse(car.DoMovement(AWAY, -500));
        assertEquals(2, car.GetLoopSound());
        assertEquals(-1, car.GetSound());
        ReverseCar reverse = new ReverseCar(0, 0, 0, 6, 2);
        assertTrue(reverse.DoMovement(AWAY, 500));
        assertFalse(reverse.DoMovement(AWAY, 700));
        assertEquals(2, reverse.GetLoopSound());
    }

    @Test
    void sportCarsSwerveOnceTowardsTheRiderAndSoundOnceWhenClose() {
        SportCar car = new SportCar(0, 0, 0, 7, 3);
        float[] rider = {300, 0, 0};
        // One move with the rider at x 300 shifts the car from 0 to -46.25 without a sound. Once
        // it is closer, at y -40, the sound is handed out a single time.
        car.DoMovement(rider, -300);
        assertEquals(-46.25f, car.x);
        assertEquals(-1, car.GetSound());
        car.y = -40;
        car.DoMovement(rider, -300);
        assertEquals(3, car.GetSound());
        assertEquals(-1, car.GetSound());
        assertFalse(car.DoMovement(rider, -500));

        ReverseSportCar reverse = new ReverseSportCar(500, 0, 0, 8, 3);
        float[] right = {480, 400, 0};
        reverse.DoMovement(right, 300);
        assertEquals(546.25f, reverse.x);
        assertEquals(-1, reverse.GetSound());
        reverse.y = 440;
        reverse.DoMovement(right, 300);
        assertEquals(3, reverse.GetSound());
        assertEquals(-1, reverse.GetSound());
        assertFalse(reverse.DoMovement(right, 700));
    }

    @Test
    void theBallSoundsWhileItBouncesAndIsDroppedPastX600() {
        BeachBall ball = new BeachBall(700, 0, 0, 9, 1);
        float[] coords = new float[5];
        // The ball keeps moving until it starts a bounce, which queues sound 1.
        while (ball.bounceState == 0)
            assertTrue(ball.DoMovement(AWAY, 0));
        assertEquals(1, ball.GetSound());
        // The kind comes back negated for frame argument 0 and positive for 1. A further call with
        // argument 0 ends the bounce.
        assertEquals(-9, ball.GetCoords(coords, 0));
        assertEquals(9, ball.GetCoords(coords, 1));
        assertEquals(-1, ball.GetSound());
        ball.GetCoords(coords, 0);
        assertEquals(0, ball.bounceState);
        // From x 597 the next move takes the ball past 600, and it is dropped.
        ball.x = 597;
        assertFalse(ball.DoMovement(AWAY, 0));
    }

    @Test
    void theDogWaitsUntilPassedThenChasesAndBarksOncePerStride() {
        DogEnemy dog = new DogEnemy(300, 0, 0, 10, 0);
        // The dog and the sewer worker read the game through parent, so each gets a bare game.
        dog.parent = new PostmanGame();
        float[] rider = {400, -100, 0};
        // At scroll -100 the dog stays at frame 0. At -151 it has been passed and starts chasing,
        // with x growing from 300.
        assertTrue(dog.DoMovement(rider, -100));
        assertEquals(0f, dog.frame);
        assertTrue(dog.DoMovement(rider, -151));
        assertTrue(dog.x > 300);
        int barks = 0;
        // Forty updates at scroll -300 give exactly two barks.
        for (int i = 0; i < 40; i++) {
            dog.DoMovement(rider, -300);
            if (dog.GetSound() == 0)
                barks++;
        }
        assertEquals(2, barks);
        assertTrue(dog.y < 0);
        // The dog is dropped once the scroll is 129 past its y.
        assertFalse(dog.DoMovement(rider, dog.y + 129));
    }

    @Test
    void theLawnmowerStartsNearTheRiderSoundsOnceAndLeavesPastX600() {
        Mover mover = new Mover(500, 0, 0, 11, 5);
        // With the rider 200 away the mower stays at x 500 and silent. At 100 away it starts and
        // sounds once.
        assertTrue(mover.DoMovement(new float[] {0, 200, 0}, 0));
        assertEquals(500f, mover.x);
        assertEquals(-1, mover.GetSound());
        assertTrue(mover.DoMovement(new float[] {0, 100, 0}, 0));
        assertEquals(5, mover.GetSound());
        assertEquals(-1, mover.GetSound());
        // The mower is kept while x is at most 596.25 and dropped on the move after that.
        while (mover.x <= 596.25f)
            assertTrue(mover.DoMovement(AWAY, 0));
        assertFalse(mover.DoMovement(AWAY, 0));
    }

    @Test
    void theSewerWorkerHasNoBoxUntilItRisesAndIsDroppedBehind() {
        CloakingEnemy worker = new CloakingEnemy(0, 0, 0, 12, -1);
        worker.parent = new PostmanGame();
        // While hidden, the worker's sprite bounds for kind 12 hold -1, so it has no box. After 40
        // updates it has risen to frame 5 and the bound is 10.
        worker.cloaking = true;
        float[] rider = {0, 100, 0};
        assertTrue(worker.DoMovement(rider, 0));
        assertEquals(-1, worker.parent.spriteBounds[12][2]);
        for (int i = 0; i < 40; i++)
            worker.DoMovement(rider, 0);
        assertEquals(5, (int) worker.frame);
        assertEquals(10, worker.parent.spriteBounds[12][2]);
        // At scroll -361 the worker is behind the rider and is dropped.
        assertFalse(worker.DoMovement(rider, -361));
    }
}
