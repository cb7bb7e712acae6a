// Stands in for the 3D renderer library's skeletal add-on (not available): an animated object.
package skeleton.animation;

public interface Animated {
    void animate(float progress, int sequence);

    void animatePose(float progress, int sequence);

    void applyAnimation();
}
