// Stand-in for TextFlowObstacleAlignment of the TextFlow library (eu.wewox.textflow, served by no
// registry): where the obstacle sits that the text flows around.
package eu.wewox.textflow.material3

enum class TextFlowObstacleAlignment {
    /** At the top of the start edge: the first lines run beside it, the rest below it. */
    TopStart,
}
