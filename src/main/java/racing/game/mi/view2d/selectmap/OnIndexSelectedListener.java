/*
 * Callback that receives the int index of a selection.
 */
package racing.game.mi.view2d.selectmap;

public interface OnIndexSelectedListener {

	public void onIndexSelected(int index);
}
