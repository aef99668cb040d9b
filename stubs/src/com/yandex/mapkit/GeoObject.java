// Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: a place the search found.
package com.yandex.mapkit;

import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Geometry;
import java.util.List;

/**
 * MapKit's GeoObject also carries metadata and attributions, which this stub does not hold, so
 * only the name, description, geometry and box can be read here.
 */
public class GeoObject {
    private final String name;
    private final String descriptionText;
    private final List<Geometry> geometry;
    private final BoundingBox boundingBox;

    public GeoObject(String name, String descriptionText, List<Geometry> geometry, BoundingBox boundingBox) {
        this.name = name;
        this.descriptionText = descriptionText;
        this.geometry = geometry;
        this.boundingBox = boundingBox;
    }

    public String getName() {
        return name;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public List<Geometry> getGeometry() {
        return geometry;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }
}
