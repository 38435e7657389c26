/*
 * Builds a selection outline: a rectangle that holds four thin child rectangles, 10 by 2 strips
 * for the top and bottom and 2 by 10 strips for the sides, all given the same color constant. The
 * 10-unit sizes are only a starting point, because RectangleTextAndSticker.selectSticker copies
 * the selected sticker's P and Q onto the outline and its strips and then places the right and
 * bottom strips.
 */
package libs.viiddeeditor.ui.components;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class RectangleBorderOfItemSelected extends Rectangle {
    public Rectangle rightBorder;
    public Rectangle topBorder;
    public Rectangle bottomBorder;
    public Rectangle leftBorder;

    public RectangleBorderOfItemSelected(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);


        topBorder = new Rectangle(0, 0, 10f, 2, pVertexBufferObjectManager);
        leftBorder = new Rectangle(0, 0, 2f, 10, pVertexBufferObjectManager);
        rightBorder = new Rectangle(0, 0, 2, 10, pVertexBufferObjectManager);
        bottomBorder = new Rectangle(0, 0, 10, 2, pVertexBufferObjectManager);

        topBorder.a(Color.j);
        leftBorder.a(Color.j);
        rightBorder.a(Color.j);
        bottomBorder.a(Color.j);

        b(topBorder);
        b(leftBorder);
        b(rightBorder);
        b(bottomBorder);

    }

}
