/*
 * Wraps a list of Cargps records; toString prints the list through each element's toString, or
 * null when it is unset.
 */
package com.dalbenia.model;

import java.util.List;

public class FindPointListNewResult {


    private List<Cargps> cargps;

    public List<Cargps> getCargps() {
        return cargps;
    }

    public void setCargps(List<Cargps> cargps) {
        this.cargps = cargps;
    }

    @Override
    public String toString() {
        return "FindPointListNewResult [cargps=" + cargps+"]";
    }

}
