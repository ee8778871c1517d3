/**
 * Damped spring: each step adds (steerTo-position)/softness to velocity, moves position by it,
 * then removes velocity/roughness.
 */
class Spring {
    public float position = 0;
    public float velocity = 0;
    
        
    float step(
          final float steerTo
        , final float softness
        , final float roughness
        ) {
        float steerAcc = (steerTo - position) / softness;
        velocity += steerAcc;
        position += velocity;
        velocity -= velocity / roughness;
        return position;
    }
	
    
 }
