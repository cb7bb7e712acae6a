package racing.game.mi.view2d.selectcar;

/**
 * Told by CarPager which page the user has moved to.
 */
public interface PageListener {

    void onPageSelected(int page);
}
