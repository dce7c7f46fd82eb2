package unnamed;

/** An image a chat model uploads; nothing here reads it yet. */
public class UploadImageModel {
}
