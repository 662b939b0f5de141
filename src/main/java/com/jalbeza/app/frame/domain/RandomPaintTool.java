/*
 * Hands out animation names from a list in turn, instead of one stored name.
 */
package com.jalbeza.app.frame.domain;

import java.util.List;

public class RandomPaintTool extends PaintTool {
    private List<String> selectedAnims;
    private int x;

    public RandomPaintTool(List<String> sa) {
        selectedAnims = sa;
        x = 0;
    }

    private int mod(int number, int N) {
        if (number == 0) {
            return 1;
        } else {
            number = number % N;
            return number > 0 ? number + 1 : number;
        }
    }

    @Override
    public String getSelectedAnim() {
        // Each call moves x on, so with four names the calls return indexes 1, 2, 3, 0, 1 and so
        // on; index 0 comes last in each round.
        this.x = mod(this.x, selectedAnims.size() - 1);
        return selectedAnims.get(this.x);
    }
}
