package unnamed;

/** The upload progress of a chat model; nothing here reads it yet. */
public class ProgressProxy {
}
