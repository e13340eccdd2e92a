/*
 * Holds the PopularityActivity it was created with as a final reference and declares no behaviour
 * beyond what it inherits.
 */
package app.popularity;

import com.valtevik.socializepoolando.home.popularity.PopularityActivity;

import f.f.b.b.a.z.b;

public class PopularityController extends b {

    public final PopularityActivity activity;

    public PopularityController(PopularityActivity activity) {
        this.activity = activity;
    }
}
