package shared.app.main.models.items;

/**
 * One feature page of the payments carousel. type is "PREMIUM" or "NORMAL"; only a NORMAL
 * feature has a price.
 */
public class CarouselItem {
    public String type;
    public String title;
    public String price;
    public int iconRes;
}
