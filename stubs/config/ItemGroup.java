// Stand-in for part of the camera library's insides: a group of items (camera ids) handed over as one.
package config;

import java.util.ArrayList;
import java.util.Collection;

public class ItemGroup {
    public final Collection items = new ArrayList();
}
