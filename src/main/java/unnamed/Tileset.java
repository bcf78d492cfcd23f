/*
 * Gives four names to one array of collision maps. All of them hold TimerHelper.timers as read
 * when this class was initialised.
 */
package unnamed;

/** The collision map of each of the four planes; the same array as TimerHelper.timers, whose entries are made during start-up. */
final class Tileset {

    static CollisionMap[] collisionMaps = TimerHelper.timers;
    static CollisionMap[] levels = collisionMaps;
    static CollisionMap[] planes = collisionMaps;
    static CollisionMap[] shapes = collisionMaps;
}
