/*
 * Parses a level resource into a rows by cols grid of tile numbers, one byte at a time. Digits
 * build the current cell's value, a comma moves to the next column and a newline to the next row;
 * any other byte, such as a carriage return, is skipped.
 */
package com.sensiblemobiles.ChickenSaver;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a level file: one board row a line, the tile values separated by commas.
 */
public final class LevelLoader {

    public final int[][] loadLevel(String resource, int cols, int rows) {
        int[][] map = new int[rows][cols];
        InputStream in = getClass().getResourceAsStream(resource);
        // A missing resource gives back the all-zero grid rather than failing.
        if (in == null) {
            System.out.println("Level not found " + resource);
            return map;
        }
        try {
            int row = 0;
            int col = 0;
            boolean inNumber = false;
            int c;
            while ((c = in.read()) != -1 && row < rows) {
                if (c >= '0' && c <= '9') {
                    if (col < cols) {
                        map[row][col] = map[row][col] * 10 + (c - '0');
                    }
                    inNumber = true;
                } else if (c == ',') {
                    col++;
                    inNumber = false;
                } else if (c == '\n') {
                    // A line with nothing on it does not use up a row, so blank lines are skipped.
                    if (inNumber || col > 0) {
                        row++;
                    }
                    col = 0;
                    inNumber = false;
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }
}
