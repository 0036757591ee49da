// Stand-in for part of the camera library's insides: the GL renderer of a two-input surface
// processor (a primary and a secondary texture).
package dualsurface;

public class DualRenderer extends processing.Renderer {
    public int primaryTextureName;
    public int secondaryTextureName;
}
