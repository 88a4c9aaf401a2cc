package unnamed;

/**
 * What happens at the end of a song: the queue goes round, the song repeats, or the queue stops
 * at its end.
 */
public enum RepeatMode {
    REPEAT_ALL,
    REPEAT_ONE,
    REPEAT_NONE
}
