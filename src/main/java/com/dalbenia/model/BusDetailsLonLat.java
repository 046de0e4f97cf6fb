package com.dalbenia.model;

import java.util.List;

/**
 * A record's track (GetBusPath): its points' coordinates.
 */
public class BusDetailsLonLat {
    private List<LatLonModel> data;
}
