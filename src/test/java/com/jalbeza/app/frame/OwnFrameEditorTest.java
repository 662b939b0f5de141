/*
 * Runs the editor opened with frame type 1, the own-frame mode, in Robolectric with native
 * graphics, checking its DrawingView through strokes, dialogs and rendered pixels. Each test gets
 * a new instance, so the editor opened in the field initializer is fresh every time. The tests
 * cover SVG frame shapes and their colour, brushes laid along a stroke and how closely they may
 * overlap, the history of whole strokes under undo and redo, random styles, paint, resize, eraser,
 * caption text, spacing, and clear all.
 */
package com.jalbeza.app.frame;

import static com.jalbeza.app.frame.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import com.jalbeza.app.frame.activities.CreateFrameActivity;
import com.jalbeza.app.frame.domain.Brush;
import com.jalbeza.app.frame.undoredo.PaintType;
import com.jalbeza.app.frame.undoredo.SavedPaint;
import com.jalbeza.app.frame.view.DrawingView;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OwnFrameEditorTest {

    private final CreateFrameActivity editor = editor(1).get();
    private final DrawingView drawing = editor.findViewById(R.id.drawing);

    /**
     * Picks a brush or tool from the Ornaments list and then, when a size is given, from the size
     * list that follows; tools such as paint and resize pass null.
     */
    private void ornament(String brush, String size) {
        click(editor.findViewById(R.id.buttonOrnament));
        choose(brush);
        if (size != null) {
            choose(size);
        }
    }

    private List<String> brushNames() {
        List<String> names = new ArrayList<>();
        for (Brush brush : drawing.getBrushes()) {
            names.add(brush.selectedAnim);
        }
        return names;
    }

    @Test
    public void eachShapeBecomesTheFrameDrawnFromItsSvgAndUndoBringsBackThePrevious() {
        String[] names = editor.getResources().getStringArray(R.array.framesName);
        // Raw SVG resources in the same order as the framesName entries.
        int[] shapes = {R.raw.shape_heart, R.raw.shape_circle, R.raw.shape_oval, R.raw.shape_rounded_rectangle,
                R.raw.shape_pentagon, R.raw.shape_snail, R.raw.shape_flower, R.raw.shape_star, R.raw.shape_star_2,
                R.raw.shape_star_3};
        for (int i = 0; i < names.length; i++) {
            click(editor.findViewById(R.id.buttonShapes));
            choose(names[i]);
            assertEquals(names[i], shapes[i], drawing.getFrameResoruceID().intValue());
        }
        Bitmap screen = render(drawing);
        // The centre, inside the last shape, is transparent, while the corner pixel (1, 1) carries
        // the frame colour, still the default almost black.
        assertEquals(0, Color.alpha(screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2)));
        assertEquals(0xFF000001, screen.getPixel(1, 1));

        // Each shape change is one undoable step: undo goes back to the star before, and redo
        // restores the last star.
        drawing.undo();
        assertEquals(R.raw.shape_star_2, drawing.getFrameResoruceID().intValue());
        drawing.redo();
        assertEquals(R.raw.shape_star_3, drawing.getFrameResoruceID().intValue());
    }

    @Test
    public void theColourPickerRecoloursTheFrameAndStoresBlackAsAlmostBlack() {
        click(editor.findViewById(R.id.buttonColor));
        ColorPicker picker = latestDialog().findViewById(R.id.picker);
        picker.setColor(Color.RED);
        latestDialog().findViewById(R.id.buttonOkColor).performClick();
        // The corner pixel lies on the frame, so it shows the frame colour.
        assertEquals(Color.RED, render(drawing).getPixel(1, 1));
        drawing.undo();
        assertNotEquals(Color.RED, render(drawing).getPixel(1, 1));
        drawing.redo();
        assertEquals(Color.RED, render(drawing).getPixel(1, 1));

        click(editor.findViewById(R.id.buttonColor));
        ((ColorPicker) latestDialog().findViewById(R.id.picker)).setColor(Color.BLACK);
        // Pure black is stored as 0xFF000001, and that happens as soon as the picker changes,
        // before any OK.
        assertEquals(0xFF000001, drawing.getFrameColor().intValue());

        // a shape change keeps the colour through undo and redo
        click(editor.findViewById(R.id.buttonShapes));
        choose("Heart");
        drawing.undo();
        drawing.redo();
        assertEquals(R.raw.shape_heart, drawing.getFrameResoruceID().intValue());
        assertEquals(0xFF000001, drawing.getFrameColor().intValue());
    }

    @Test
    public void aSingleBrushFollowsTheStrokeSkippingOverlapsAndUndoRedoTakeTheStroke() {
        ornament("blue heart", "small");
        // Four points give only two brushes: 104 lies 4 px and 182 lies 2 px from a placed brush,
        // so they overlap it and are skipped; small brushes are 32 px wide.
        stroke(drawing, 100, 100, 104, 100, 180, 100, 182, 100);
        assertEquals(2, drawing.getBrushes().size());
        assertEquals(32, drawing.getBrushes().get(0).width);

        ornament("blue heart", "big");
        stroke(drawing, 100, 250, 100, 250);
        // The big size makes brushes 64 px wide.
        assertEquals(64, drawing.getBrushes().get(2).width);

        // Undo takes back whole strokes: the first removes the big stroke, leaving 2, the second
        // removes the two-brush stroke.
        drawing.undo();
        assertEquals(2, drawing.getBrushes().size());
        drawing.undo();
        assertEquals(0, drawing.getBrushes().size());
        drawing.redo();
        assertEquals(2, drawing.getBrushes().size());
    }

    @Test
    public void aNewStrokeAfterUndoEmptiesTheRedoListAndAnEmptyHistoryOnlySaysSo() {
        // With nothing to undo, undo only shows the no_undo toast.
        drawing.undo();
        assertEquals(editor.getString(R.string.no_undo), ShadowToast.getTextOfLatestToast());
        ornament("blue heart", "small");
        stroke(drawing, 100, 100, 100, 100);
        drawing.undo();
        // A new stroke after an undo empties the redo list, so the redo below only shows no_redo
        // and one brush remains.
        stroke(drawing, 200, 100, 200, 100);
        drawing.redo();
        assertEquals(editor.getString(R.string.no_redo), ShadowToast.getTextOfLatestToast());
        assertEquals(1, drawing.getBrushes().size());
    }

    @Test
    public void randomToolsTakeTheirStylesInTurn() {
        ornament("random heart", "small");
        // Points 60 px apart give one brush each, and the random heart takes orange, pink, violet
        // and blue in turn.
        stroke(drawing, 40, 100, 100, 100, 160, 100, 220, 100);
        assertEquals(List.of("orange heart", "pink heart", "violet heart", "blue heart"), brushNames());

        ornament("random stone", "small");
        stroke(drawing, 40, 200, 100, 200);
        ornament("random neon", "small");
        stroke(drawing, 40, 300, 100, 300);
        // The stone and neon strokes add brushes 4 to 7, after the four hearts, again taking their
        // styles in turn.
        assertEquals(List.of("ruby", "pink diamond", "green neon", "pink neon"), brushNames().subList(4, 8));
    }

    @Test
    public void paintDrawsWithTheStrokeDialogsWidthColourAndGlowAndKeepsThem() {
        ornament("paint", null);
        latestDialog().findViewById(R.id.checkBoxGlow).performClick();
        ((SeekBar) latestDialog().findViewById(R.id.dialog_seekbar)).setProgress(20);
        android.app.AlertDialog strokeDialog = latestDialog();
        click(strokeDialog.findViewById(R.id.imageButtonPaintColor));
        ((ColorPicker) latestDialog().findViewById(R.id.picker)).setColor(Color.BLUE);
        latestDialog().findViewById(R.id.buttonOkColor).performClick();
        // Clicked directly rather than through click(), so idle is called by hand.
        strokeDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        stroke(drawing, 60, 200, 120, 200, 200, 200, 260, 200);
        List<SavedPaint> paints = drawing.getSavedPaints();
        // A painted stroke's saved points are marked START at the first and END at the last.
        assertEquals("START", paints.get(0).position);
        assertEquals("END", paints.get(paints.size() - 1).position);
        assertEquals(10, paints.get(0).stroke, 0);
        assertEquals(Color.BLUE, paints.get(0).color);
        assertTrue(paints.get(0).glow);
        // (130, 200) lies on the stroke, between the points at 120 and 200.
        int pixel = render(drawing).getPixel(130, 200);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 40 && Color.green(pixel) < 40);
        // The chosen width and colour are saved in preferences under PAINT_STROKE and PAINT_COLOR.
        assertEquals(10, editor.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).getInt("PAINT_STROKE", 0));
        assertEquals(Color.BLUE, editor.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).getInt("PAINT_COLOR", 0));

        drawing.undo();
        assertTrue(drawing.getSavedPaints().isEmpty());
        assertNotEquals(Color.BLUE, render(drawing).getPixel(130, 200));
    }

    @Test
    public void resizeTurnsDrawingOff() {
        ornament("blue heart", "small");
        assertTrue(drawing.getCanDrawing());
        ornament("resize", null);
        assertFalse(drawing.getCanDrawing());
        // With drawing off, the tap adds no brush.
        stroke(drawing, 100, 100, 100, 100);
        assertTrue(drawing.getBrushes().isEmpty());
    }

    @Test
    public void theEraserRemovesTouchedBrushesAndClearsPaintAndOneUndoPutsBothBack() {
        ornament("blue heart", "small");
        stroke(drawing, 100, 100, 100, 100);
        stroke(drawing, 220, 100, 220, 100);
        choosePaintOfWidth10(editor);
        stroke(drawing, 60, 248, 140, 248, 220, 248, 260, 248);
        int painted = render(drawing).getPixel(140, 248);
        assertNotEquals(0, Color.alpha(painted));

        ornament("eraser", "big");
        // The eraser runs from the first brush at (100, 100) down and across to the paint line
        // near (140, 248); the brush at 220 is not touched and stays.
        stroke(drawing, 100, 100, 100, 180, 140, 248, 141, 248);
        assertEquals(List.of("blue heart"), brushNames());
        assertEquals(0, Color.alpha(render(drawing).getPixel(140, 248)));

        // One undo puts back both the erased brush and the erased paint, and the last saved paint
        // is of type PAINT again.
        drawing.undo();
        assertEquals(2, drawing.getBrushes().size());
        assertEquals(painted, render(drawing).getPixel(140, 248));
        assertEquals(PaintType.PAINT, drawing.getSavedPaints().get(drawing.getSavedPaints().size() - 1).paintType);
    }

    private void tool(String value) {
        click(editor.findViewById(R.id.buttonTools));
        choose(value);
    }

    @Test
    public void theCaptionBecomesBrushesOfTheChosenStylePlacedAtTheNextTouch() {
        tool("text");
        android.app.AlertDialog caption = latestDialog();
        ((android.widget.EditText) caption.findViewById(R.id.editTextCaption)).setText("");
        caption.findViewById(R.id.buttonFinisCaption).performClick();
        assertFalse(caption.isShowing());
        assertNull(drawing.getActiveCaption());

        tool("text");
        caption = latestDialog();
        ((android.widget.Spinner) caption.findViewById(R.id.spinnerBrush)).setSelection(6);
        ((android.widget.EditText) caption.findViewById(R.id.editTextCaption)).setText("I");
        caption.findViewById(R.id.buttonFinisCaption).performClick();
        // Finishing the caption places nothing yet; its brushes wait in the active caption until
        // the next touch.
        assertTrue(drawing.getBrushes().isEmpty());

        assertFalse(drawing.getActiveCaption().brushes.isEmpty());
        stroke(drawing, 150, 300, 150, 300);
        assertFalse(drawing.getBrushes().isEmpty());
        for (Brush brush : drawing.getBrushes()) {
            assertEquals("orange heart", brush.selectedAnim);
            // Every caption brush lands within 30 px of the tap's x.
            assertEquals(150, brush.screenRect.centerX(), 30);
        }
        // One undo removes the whole placed caption.
        drawing.undo();
        assertTrue(drawing.getBrushes().isEmpty());
    }

    @Test
    public void theChosenSpacingIsSavedAndTheNextStrokesFollowIt() {
        tool("spacing");
        choose("dense");
        // Dense is saved as "75", and a 12 px stroke with a small brush then places two brushes.
        assertEquals("75", editor.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).getString("SETTINGS_SPACING", null));
        ornament("blue heart", "small");
        stroke(drawing, 100, 100, 112, 100);
        assertEquals(2, drawing.getBrushes().size());

        tool("spacing");
        choose("rare");
        // Rare sets the spacing to 25, and the same 12 px stroke places only one brush, bringing
        // the total to 3.
        assertEquals(25, ((WallpainterApplication) editor.getApplication()).getSpacing().intValue());
        stroke(drawing, 100, 200, 112, 200);
        assertEquals(3, drawing.getBrushes().size());
    }

    @Test
    public void clearAllRemovesTheWorkAndBringsBackTheCircle() {
        ornament("blue heart", "small");
        stroke(drawing, 100, 100, 100, 100);
        click(editor.findViewById(R.id.buttonShapes));
        choose("Heart");
        drawing.setFrameColor(Color.RED, true);
        drawing.getFrame().photoFilePath = "/photo.jpg";

        tool("clear all");
        assertTrue(drawing.getBrushes().isEmpty());
        assertTrue(drawing.getSavedPaints().isEmpty());
        // Clear all also empties the undo history.
        assertFalse(drawing.getManager().canUndo());
        // The frame goes back to the circle shape and the almost-black colour, and the photo path
        // is cleared.
        assertEquals(R.raw.shape_circle, drawing.getFrameResoruceID().intValue());
        assertEquals(0xFF000001, drawing.getFrameColor().intValue());
        assertNull(drawing.getFrame().photoFilePath);
    }
}
