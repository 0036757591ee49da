// Stand-in for part of the camera library's insides: a preview output; its surface handler answers
// the camera's surface requests.
package preview;

public class PreviewOutput {
    public final TextureViewHolder surfaceHandler = new TextureViewHolder();
}
