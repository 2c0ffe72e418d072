/*
 * Builds the fixed table of 33 levels, indexed 0 to 32, and prepares each one's scaled preview.
 * loadLevels must run before getLevel is used, because the list starts empty and each call
 * replaces it with new Level objects.
 */
package com.talvotix.pazzle.level;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LevelList {
    private List<Level> levels = new ArrayList<>();

    public Level getLevel(int index){
        // List position equals the level's own index here, since levels are added in index order;
        // an index outside 0 to 32, or any index before loading, throws IndexOutOfBoundsException.
        return getLevels().get(index);
    }

    public List<Level> getLevels() {
        // Returns the live list, not a copy.
        return levels;
    }

    /**
     * Each entry gives, in order: whether even rows are shifted, the grid, the index, the cell
     * count and the threshold (halved by Level). In the grids 0 is a figure index and -1 a hole
     * with no cell. The extra spaces in the literals are only visual; which rows are padded
     * depends only on the flag and the row number.
     */
    public void loadLevels(Context ctx, int screenWidth){
        levels = new ArrayList<>();

        levels.add(new Level(false, new int[][]{
                {0}
        }, 0, 6, 0));

        levels.add(new Level(false, new int[][]{
                {0,0}
        }, 1, 10, 0));

        // Shifted: row 0 is even and moves one cell size right, so its single cell sits between
        // the two cells of row 1.
        levels.add(new Level(true, new int[][]{
                {  0},
                {0,0}
        }, 2, 13, 0));

        levels.add(new Level(true, new int[][]{
                {  0},
                {0,0},
                {  0}
        }, 3, 16, 0));

        levels.add(new Level(false, new int[][]{
                {0,0,0}
        }, 4, 14, 0));

        // First non-zero threshold; from here on the thresholds never decrease, reaching 542000 at
        // level 32.
        levels.add(new Level(true, new int[][]{
                {    0},
                {0,0,0}
        }, 5, 17, 2500));

        levels.add(new Level(true, new int[][]{
                {  0,0},
                {0,0,0}
        }, 6, 19, 10000));

        levels.add(new Level(true, new int[][]{
                {    0},
                {0,0,0},
                {    0}
        }, 7, 20, 16000));

        levels.add(new Level(true, new int[][]{
                {  0,0},
                {0,0,0},
                {  0}
        }, 8, 22, 38000));

        levels.add(new Level(true, new int[][]{
                {  0,0},
                {0,0,0},
                {  0,0}
        }, 9, 24, 75000));

        levels.add(new Level(false, new int[][]{
                {0,0,0,0}
        }, 10, 18, 76000));

        levels.add(new Level(true, new int[][]{
                {    0},
                {0,0,0,0}
        }, 11, 21, 81000));

        // First grid with a hole: the -1 leaves that position without a cell, ring or figure.
        levels.add(new Level(true, new int[][]{
                {  0,-1,0},
                {0,0,0,0}
        }, 12, 24, 92000));

        levels.add(new Level(true, new int[][]{
                {    0},
                {0,0,0,0},
                {    0}
        }, 13, 24, 108000));

        levels.add(new Level(true, new int[][]{
                {  0,0},
                {0,0,0,0}
        }, 14, 23, 136000));

        levels.add(new Level(true, new int[][]{
                {  0,0},
                {0,0,0,0},
                {  0,0}
        }, 15, 28, 186000));

        levels.add(new Level(true, new int[][]{
                {0,0,0},
                {0,0,0,0}
        }, 16, 25, 229000));

        // The third row is written flush left but, being even in a shifted grid, it is still drawn
        // one cell size to the right, like the first row.
        levels.add(new Level(true, new int[][]{
                {  0,0,0},
                {0,0,0,0},
                {0,-1,0},
        }, 17, 31, 269000));

        levels.add(new Level(true, new int[][]{
                {  0,-1,0},
                {0,0,0,0},
                {-1,0,-1},
        }, 18, 27, 290000));

        levels.add(new Level(true, new int[][]{
                {  -1,0,-1},
                {0,0,0,0},
                {-1,0,-1},
        }, 19, 24, 302000));

        levels.add(new Level(true, new int[][]{
                {  0,-1,0},
                {0,0,0,0},
                {0,-1,0},
        }, 20, 30, 317000));

        levels.add(new Level(true, new int[][]{
                {  0,0,0},
                {0,0,0,0},
                {0,-1,0},
        }, 21, 31, 344000));

        levels.add(new Level(true, new int[][]{
                {  0,0,0},
                {0,0,0,0},
                {0,0,0},
        }, 22, 32, 373000));

        levels.add(new Level(false, new int[][]{
                {0,0,0,0,0}
        }, 23, 22, 377000));

        levels.add(new Level(true, new int[][]{
                {    0},
                {0,0,0,0,0}
        }, 24, 25, 387000));

        levels.add(new Level(true, new int[][]{
                {    0},
                {0,0,0,0,0},
                {    0}
        }, 25, 28, 400000));

        levels.add(new Level(true, new int[][]{
                {  0,0},
                {0,0,0,0,0}
        }, 26, 27, 422000));

        levels.add(new Level(true, new int[][]{
                {  0,0},
                {0,0,0,0,0},
                {0,0}
        }, 27, 32, 450000));

        // The two leading -1 values empty the first two positions of the padded third row, so its
        // figures sit under the right half of the middle row.
        levels.add(new Level(true, new int[][]{
                {  0,0},
                {0,0,0,0,0},
                {-1,-1,0,0}
        }, 28, 32, 473000));

        levels.add(new Level(true, new int[][]{
                {  0,0,0},
                {0,0,0,0,0}
        }, 29, 29, 499000));

        levels.add(new Level(true, new int[][]{
                {  0,0,0},
                {0,0,0,0,0},
                {0,0,0},
        }, 30, 36, 524000));

        levels.add(new Level(true, new int[][]{
                {  0,-1,-1,0},
                {0,0,0,0,0},
                {0,-1,-1,0},
        }, 31, 34, 529000));

        levels.add(new Level(true, new int[][]{
                {  0,0,0,0},
                {0,0,0,0,0},
                {0,0,0,0},
        }, 32, 40, 542000));

        //previews are a quarter of the given width
        int previewWidth = screenWidth / 4;
        // Integer division above: a 1080 pixel screen gives 270 pixel previews. Each prepare
        // renders and scales a full silhouette, so this loop does all 33 on the calling thread.
        for (Level level : levels) {
            level.prepare(ctx, previewWidth);
        }
    }
}
