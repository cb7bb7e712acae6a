// Stands in for the 3D renderer library (not available): an effect attached to a Sprite.
package engine.render;

class SpriteEffect {
}
