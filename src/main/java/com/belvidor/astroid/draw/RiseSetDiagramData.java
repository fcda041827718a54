/*
 * Holds one object's rise-transit-set diagram for a year: parallel lists of x values (fraction of
 * the year) and y values (fraction of the day) for rise, transit and set, plus the object ID, date
 * and place, day count and a finished flag. write and read use a fixed field order (ID,
 * datePosition, day count, then dateX, riseY, transitY and setY), so each must mirror the other.
 * finished is not stored, and read always marks the result finished.
 */
package com.belvidor.astroid.draw;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.tools.IOTools;
import com.belvidor.astroid.tools.ListTools;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains the rise-transit-set diagram data
 */
public class RiseSetDiagramData {
    /**
     * Index i of each list belongs to the same sampled day.
     */
    public List<Float> riseY = new ArrayList<Float>();
    public List<Float> transitY = new ArrayList<Float>();
    public List<Float> setY = new ArrayList<Float>();
    public List<Float> dateX = new ArrayList<Float>();
    public int numberOfDaysPerYear;
    public String celestialObjectID;
    public DatePosition datePosition;
    public boolean finished = false;

    public RiseSetDiagramData(String celestialObjectID) {
        super();
        this.celestialObjectID = celestialObjectID;
    }

    public RiseSetDiagramData(String celestialObjectID, DatePosition datePosition, List<Float> dateX,
                              List<Float> riseY, List<Float> transitY, List<Float> setY,
                              int numberOfDaysPerYear, boolean finished) {
        this.datePosition = datePosition;
        this.celestialObjectID = celestialObjectID;
        this.dateX = dateX;
        this.riseY = riseY;
        this.transitY = transitY;
        this.setY = setY;
        this.numberOfDaysPerYear = numberOfDaysPerYear;
        this.finished = finished;
    }

    /**
     * The copy shares the same list objects, so clearing or changing them through one instance
     * affects the other.
     */
    protected RiseSetDiagramData copy() {
        return new RiseSetDiagramData(celestialObjectID, datePosition, dateX, riseY, transitY, setY, numberOfDaysPerYear, finished);
    }

    /**
     * Clears the lists in place and resets finished, keeping the ID, datePosition and day count.
     */
    public void initialize() {
        dateX.clear();
        riseY.clear();
        transitY.clear();
        setY.clear();

        finished = false;
    }

    /**
     * Return a scaled version of this object.
     * @param scaleX Scale value for x
     * @param scaleY Scale value for y
     * @return Return the scaled object (or this one when there's an error)
     */
    public RiseSetDiagramData scale(float scaleX, float scaleY) {
        // x values are multiplied by scaleX and y values by scaleY, e.g. a transit y of 0.5 with
        // scaleY 400 becomes 200; any exception returns this unscaled instance.
        RiseSetDiagramData newData;
        try {
            newData = new RiseSetDiagramData(celestialObjectID, datePosition, ListTools.multiply(dateX, scaleX),
                    ListTools.multiply(riseY, scaleY),
                    ListTools.multiply(transitY, scaleY), ListTools.multiply(setY, scaleY),
                    numberOfDaysPerYear, finished);
        }
        catch (Exception ex) {
            return this;
        }
        return newData;
    }

    /**
     * An IOException is swallowed, so the caller cannot tell a partial write from a complete one.
     */
    public void write(ObjectOutputStream oos) {
        try {
            oos.writeUTF(celestialObjectID);
            datePosition.write(oos);
            oos.writeInt(numberOfDaysPerYear);
            IOTools.writeFloatList(dateX, oos);
            IOTools.writeFloatList(riseY, oos);
            IOTools.writeFloatList(transitY, oos);
            IOTools.writeFloatList(setY, oos);
        }
        catch (IOException ex) {
        }
    }

    public static RiseSetDiagramData read(ObjectInputStream ois) {
        try {
            String celestialObjectID = ois.readUTF();
            DatePosition datePosition = DatePosition.read(ois);
            int numberOfDaysPerYear = ois.readInt();

            List<Float> dateX = IOTools.readFloatList(ois);
            List<Float> riseY = IOTools.readFloatList(ois);
            List<Float> transitY = IOTools.readFloatList(ois);
            List<Float> setY = IOTools.readFloatList(ois);
            RiseSetDiagramData data = new RiseSetDiagramData(celestialObjectID, datePosition,
                    dateX, riseY, transitY, setY,
                    numberOfDaysPerYear, true);
            return data;
        }
        catch (IOException ex) {
        }

        // Reached when any read fails; callers must handle null.
        return null;
    }
}
