/*
 * Pairs a face id with a tick count, both held as shorts.
 */
package unnamed;

public class ScheduledAction {
    public short faceId;

    public short tick;
}
