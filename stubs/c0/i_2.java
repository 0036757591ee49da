// Stand-in for part of the camera library's insides: a processing node that connects an input edge
// to an output edge with their settings (SaveTask kind 1 forwards to b).
package c0;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class i_2 {
    public final List<Object[]> links = new ArrayList<>();

    public void b(d0_2 input, d0_2 output, k0.l_2 inputSettings, k0.l_2 outputSettings, Map.Entry entry) {
        links.add(new Object[]{input, output, inputSettings, outputSettings, entry});
    }
}
