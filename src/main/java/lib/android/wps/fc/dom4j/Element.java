package lib.android.wps.fc.dom4j;

import java.util.List;

/** An element of a parsed office XML part: its child elements by name and its attributes. */
public interface Element {
    Element element(String name);

    List elements(String name);

    String attributeValue(String name);
}
