/*
 * Static helpers that append fixed runs of Compose PathBuilder commands, so an icon path can be
 * written as a short chain of calls. The start helpers create a new builder, move to the first
 * point and return the builder. The void helpers append to a builder they are given. The helpers
 * ending in Nodes append, close the current subpath and return getNodes(). Each name lists its
 * commands in order, To meaning absolute coordinates and By meaning offsets from the current
 * point, and the parameters follow that same order.
 */
package app.vector;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

/* Shared sequences of path commands used by the vector icon definitions. */
public abstract class VectorPathBuilders {
    /**
     * Ends at (x2, y + dy): with x 2, y 3, x2 10, dy 4 the pen goes to (2,3), then across to
     * (10,3), then to (10,7).
     */
    public static void lineToHorizontalToVerticalBy(PathBuilder pathBuilder, float x, float y, float x2, float dy) {
        pathBuilder.lineTo(x, y);
        pathBuilder.horizontalLineTo(x2);
        pathBuilder.verticalLineToRelative(dy);
    }

    /**
     * The last two parameters are a vertical then a horizontal offset, not x then y: from (1,1)
     * with 2, 2, 3, 4 the pen visits (3,3), (3,6), then (7,6).
     */
    public static void lineByVerticalByHorizontalBy(PathBuilder pathBuilder, float dx, float dy, float dy2, float dx2) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.verticalLineToRelative(dy2);
        pathBuilder.horizontalLineToRelative(dx2);
    }

    /**
     * close runs first, so the previous subpath is finished and the move starts a fresh one; the
     * pen ends at (x + dx, y + dy).
     */
    public static void closeMoveToHorizontalByVerticalBy(PathBuilder pathBuilder, float x, float y, float dx, float dy) {
        pathBuilder.close();
        pathBuilder.moveTo(x, y);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
    }

    /**
     * Two absolute segments, then close joins (x2, y2) back to the start of the current subpath.
     */
    public static void lineToLineToClose(PathBuilder pathBuilder, float x, float y, float x2, float y2) {
        pathBuilder.lineTo(x, y);
        pathBuilder.lineTo(x2, y2);
        pathBuilder.close();
    }

    /**
     * Returns a new builder that the caller owns and continues; after the call the pen sits at (x
     * + dx, y + dy).
     */
    public static PathBuilder startMoveToLineBy(float x, float y, float dx, float dy) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(x, y);
        pathBuilder.lineToRelative(dx, dy);
        return pathBuilder;
    }

    /**
     * Ends at (x + dx + dx2, y + dy): from 0, 0 with 5, 4, -5 the pen visits (5,0), (5,4), then
     * (0,4).
     */
    public static PathBuilder startMoveToHorizontalByVerticalByHorizontalBy(float x, float y, float dx, float dy, float dx2) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(x, y);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx2);
        return pathBuilder;
    }

    /**
     * Only x is absolute; y stays at the current point before close returns to the subpath start.
     */
    public static List horizontalToCloseNodes(PathBuilder pathBuilder, float x) {
        pathBuilder.horizontalLineTo(x);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Horizontal before vertical, so the corner lands at (x, current y) before reaching (x, y).
     */
    public static List horizontalToVerticalToCloseNodes(PathBuilder pathBuilder, float x, float y) {
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineTo(y);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Mixes a relative diagonal with an absolute y: from (2,2) with 3, 1, 8 the pen visits (5,3),
     * then (5,8).
     */
    public static List lineByVerticalToCloseNodes(PathBuilder pathBuilder, float dx, float dy, float y) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.verticalLineTo(y);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * The first segment is an offset and the second goes to an absolute point before closing.
     */
    public static List lineByLineToCloseNodes(PathBuilder pathBuilder, float dx, float dy, float x, float y) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.lineTo(x, y);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Only the last value, y, is absolute; dy and dx are offsets.
     */
    public static void verticalByHorizontalByVerticalToClose(PathBuilder pathBuilder, float dy, float dx, float y) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineTo(y);
        pathBuilder.close();
    }

    /**
     * Unlike moveToHorizontalByVerticalBy, x2 here is an absolute x, not an offset.
     */
    public static void moveToHorizontalToVerticalBy(PathBuilder pathBuilder, float x, float y, float x2, float dy) {
        pathBuilder.moveTo(x, y);
        pathBuilder.horizontalLineTo(x2);
        pathBuilder.verticalLineToRelative(dy);
    }

    /**
     * The horizontal line goes to an absolute x2, and the diagonal that follows is relative to
     * (x2, y).
     */
    public static PathBuilder startMoveToHorizontalToLineBy(float x, float y, float x2, float dx, float dy) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(x, y);
        pathBuilder.horizontalLineTo(x2);
        pathBuilder.lineToRelative(dx, dy);
        return pathBuilder;
    }

    /**
     * The shortest finisher: one vertical offset, then close and return the nodes.
     */
    public static List verticalByCloseNodes(PathBuilder pathBuilder, float dy) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static List horizontalByVerticalByCloseNodes(PathBuilder pathBuilder, float dx, float dy) {
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static List lineByVerticalByCloseNodes(PathBuilder pathBuilder, float dx, float dy, float dy2) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.verticalLineToRelative(dy2);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static List lineToHorizontalToVerticalByCloseNodes(PathBuilder pathBuilder, float x, float y, float x2, float dy) {
        pathBuilder.lineTo(x, y);
        pathBuilder.horizontalLineTo(x2);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * All three values are absolute, whereas verticalByHorizontalByVerticalToClose takes its first
     * two as offsets.
     */
    public static void verticalToHorizontalToVerticalToClose(PathBuilder pathBuilder, float y, float x, float y2) {
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineTo(y2);
        pathBuilder.close();
    }

    /**
     * Closes the current subpath before moving, so the line to x belongs to a new subpath that
     * starts at (moveX, moveY).
     */
    public static void verticalToCloseMoveToHorizontalTo(PathBuilder pathBuilder, float y, float moveX, float moveY, float x) {
        pathBuilder.verticalLineTo(y);
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.horizontalLineTo(x);
    }

    /**
     * From (x, y) to (x2, y), then to (x2, y + dy), then to (x2 + dx, y + dy).
     */
    public static PathBuilder startMoveToHorizontalToVerticalByHorizontalBy(float x, float y, float x2, float dy, float dx) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(x, y);
        pathBuilder.horizontalLineTo(x2);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        return pathBuilder;
    }

    public static List lineByLineByCloseNodes(PathBuilder pathBuilder, float dx, float dy, float dx2, float dy2) {
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.lineToRelative(dx2, dy2);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Leaves the pen at (moveX, moveY) with a new subpath open and nothing drawn in it yet, so the
     * caller must continue that subpath.
     */
    public static void horizontalToCloseMoveTo(PathBuilder pathBuilder, float x, float moveX, float moveY) {
        pathBuilder.horizontalLineTo(x);
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
    }

    public static void moveToHorizontalByVerticalBy(PathBuilder pathBuilder, float x, float y, float dx, float dy) {
        pathBuilder.moveTo(x, y);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
    }

    public static List lineToLineByCloseNodes(PathBuilder pathBuilder, float x, float y, float dx, float dy) {
        pathBuilder.lineTo(x, y);
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Like horizontalToCloseMoveTo, but the edge drawn before closing is a vertical offset.
     */
    public static void verticalByCloseMoveTo(PathBuilder pathBuilder, float dy, float moveX, float moveY) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
    }

    public static void verticalToCloseMoveToHorizontalBy(PathBuilder pathBuilder, float y, float moveX, float moveY, float dx) {
        pathBuilder.verticalLineTo(y);
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.horizontalLineToRelative(dx);
    }

    /**
     * Same commands as lineToHorizontalByVerticalByClose, but this one also returns the node list.
     */
    public static List lineToHorizontalByVerticalByCloseNodes(PathBuilder pathBuilder, float x, float y, float dx, float dy) {
        pathBuilder.lineTo(x, y);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * All three values are offsets: from (0,0) with 2, 3, -2 the pen visits (0,2), (3,2), (3,0),
     * then closes.
     */
    public static void verticalByHorizontalByVerticalByClose(PathBuilder pathBuilder, float dy, float dx, float dy2) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy2);
        pathBuilder.close();
    }

    /**
     * close comes before moveTo, then one absolute segment runs from (x, y) to (x2, y2).
     */
    public static void closeMoveToLineTo(PathBuilder pathBuilder, float x, float y, float x2, float y2) {
        pathBuilder.close();
        pathBuilder.moveTo(x, y);
        pathBuilder.lineTo(x2, y2);
    }

    /**
     * Appends and closes without reading the nodes, so the builder stays open for more commands.
     */
    public static void lineToHorizontalByVerticalByClose(PathBuilder pathBuilder, float x, float y, float dx, float dy) {
        pathBuilder.lineTo(x, y);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.close();
    }
}
