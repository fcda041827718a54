/*
 * Wraps a MeteorShower so that the sky view, tables and quick-info panels can treat it like other
 * celestial objects. Position calls return the shower's fixed radiant RA and Dec for any date.
 * Distance, elongation, magnitude and diameter are fixed values rather than computed ones. The
 * text and table methods read the name, ZHR, velocity and dates from the wrapped shower, and
 * getInformationText picks its message from MeteorShower.isActive. Because isActive rewrites the
 * years of the start and end dates, dates shown after it reflect the year of the last tested date.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.text.SpannableString;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.draw.AbstractObjectImageView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.QuickInformationTextInterface;
import com.belvidor.astroid.table.TableView;
import com.belvidor.skyview.SkyView;

public class MeteorShowerObject extends CelestialObject {
    private MeteorShower meteorShower;
    /**
     * Always zero; returned by both geth0 and getH0.
     */
    private final double h0 = 0;

    public MeteorShowerObject(BasisCelestialObject basisCelestialObject) {
        super(basisCelestialObject.getObjectId());
        // The cast fails with a ClassCastException for any other kind of base object.
        meteorShower = (MeteorShower) basisCelestialObject;
    }

    protected MeteorShowerObject(MeteorShowerObject object) {
        super(object);
        // The wrapped shower is deep-copied through MeteorShower.copy; if it is null, the
        // exception is swallowed and the copy's field stays null.
        try {
            meteorShower = object.meteorShower.copy();
        } catch (Exception e) {
        }
    }

    @Override
    public MeteorShowerObject copy() {
        return new MeteorShowerObject(this);
    }

    public CelestialObjectFactory.Type getObjectType() {
        return CelestialObjectFactory.Type.MeteorShower;
    }

    public double geth0() {
        return h0;
    }

    public BasisCelestialObject getBasisObject() {
        return meteorShower;
    }

    public MeteorShower getMeteorShower() {
        return meteorShower;
    }

    /**
     * Fixed values follow for every shower: distance 0, elongation -999, no color, vmag -99 and
     * diameter 0.
     */
    public double getDistanceAU() {
        return 0;
    }

    public double getElongation() {
        return -999;
    }

    public AbstractObjectImageView getAbstractObjectImageView(Context context, DatePositionModel dpm, DatePositionController controller) {
        return null;
    }

    public String getColor() {
        return null;
    }
    public double getH0() {
        return h0;
    }

    public int getInformationActivity() {
        return 3;
    }
    public float getVmag() {
        return -99;
    }
    public double getGeocentricDiameterArcsec() {
        return 0;
    }
    public double getGeocentricDiameterArcsec(double elongation) {
        return 0;
    }

    /**
     * Every shower shares this one value, so getID does not tell showers apart; the per-shower id
     * is the object id built from _id.
     */
    public static int getMeteorShowerId() {
        return 300;
    }

    public int getID() {
        return getMeteorShowerId();
    }

    /**
     * nameStringOptions is not used; the table shows the plain shower name.
     */
    public String getTableName(Context context, int nameStringOptions) {
        return getBasisObject().getName();
    }

    public String getName(Context context) {
        return meteorShower.getName();
    }

    public String getWikiName(Context context) {
        return getName(context);
    }
    public String getShortName(Context context) {
        return meteorShower.getName();
    }
    public TableView getShortInformationTable(Context context, DatePosition pos) {
        TableView meteorShowerTable = new TableView(context, null);
        // Six row names are listed, but only one unit entry, an empty string, is given.
        SpannableStringCollection meteorShowerTable_names = new SpannableStringCollection(context, true);
        meteorShowerTable_names.add(PhysicalDataTableField.Type);
        meteorShowerTable_names.add(PhysicalDataTableField.From);
        meteorShowerTable_names.add(PhysicalDataTableField.Maximum);
        meteorShowerTable_names.add(PhysicalDataTableField.To);
        meteorShowerTable_names.add(PhysicalDataTableField.ZHR);
        meteorShowerTable_names.add(PhysicalDataTableField.MeteorVelocity);

        SpannableStringCollection meteorShowerTable_unit = new SpannableStringCollection(context);

        meteorShowerTable_unit.add(context.getString(R.string.EmptyString));

        meteorShowerTable.setVerticalFieldPadding(1);
        meteorShowerTable.setVerticalScroll(false);
        meteorShowerTable.setStretchAllColumns(true);
        meteorShowerTable.setBoldHeaders(false);
        meteorShowerTable.setAutoColor(true);
        meteorShowerTable.setLayout(meteorShowerTable_names, meteorShowerTable_unit, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, null, null);


        getTopocentricEquatorialCoordinates(pos);
        MyDateFormats mdf = MyDateFormats.getInstance(context, pos);

        // Fields are filled by the same keys used in the layout; ZHR and velocity are passed as
        // raw floats.
        meteorShowerTable.setField(PhysicalDataTableField.Type, context.getString(R.string.MeteorShower));
        // The dates carry whatever year the last isActive call wrote into them.
        meteorShowerTable.setField(PhysicalDataTableField.From, mdf.getDateMedium(meteorShower.getFromDate().getDateTime()));
        meteorShowerTable.setField(PhysicalDataTableField.Maximum, mdf.getDateMedium(meteorShower.getMaxDate().getDateTime()));
        meteorShowerTable.setField(PhysicalDataTableField.To, mdf.getDateMedium(meteorShower.getToDate().getDateTime()));
        meteorShowerTable.setField(PhysicalDataTableField.ZHR, meteorShower.getZhr());
        meteorShowerTable.setField(PhysicalDataTableField.MeteorVelocity, meteorShower.getVelocity());

        return meteorShowerTable;
    }

    @Override
    public Coordinates3D getGeocentricEquatorialCoordinates(DatePosition datePosition) {
        // The radiant is returned as stored, with no dependence on date, precession or observer;
        // all three coordinate methods agree.
        return new Coordinates3D(meteorShower.getRA(), meteorShower.getDec());
    }

    @Override
    public Coordinates3D getTopocentricEquatorialCoordinates(DatePosition datePosition) {
        return new Coordinates3D(meteorShower.getRA(), meteorShower.getDec());
    }

    @Override
    public Coordinates3D getTopocentricEquatorialCoordinates() {
        return new Coordinates3D(meteorShower.getRA(), meteorShower.getDec());
    }
    public int getTableImageResource(Context context) {
        return R.drawable.icon_meteorshowers;
    }
    public SpannableString getInformationText(Context context, DatePosition pos) {
        getTopocentricEquatorialCoordinates(pos);
        String text = "";

        // isActive also resets the start and end years to the year of pos.
        if (meteorShower.isActive(pos)) {
            text = context.getString(R.string.areCurrentlyActive, getName(context));
        }
        else {
            text = context.getString(R.string.areCurrentlyNotActive, getName(context));
        }
        // Html.fromHtml lets markup in the localized strings be rendered.
        return new SpannableString( Html.fromHtml(text));
    }

    @Override
    public void getQuickInformationText(Context context, QuickInformationTextInterface qiti, DatePosition pos) {

        // Clearing first means that lines set for a previously shown object do not stay visible.
        qiti.hideAllLines();
        // The constellation is looked up for this object, and its Latin name is shown in brackets
        // after the shower name.
        Constellation con = StarsDataBaseManager.getConstellationName(context, this);
        qiti.setLine(0, Html.fromHtml(getName(context)+" (" + con.getLatinName()+")"));
        qiti.setLine(1, Html.fromHtml(context.getString(R.string.ZHR) + " " +NiceLayout.getNiceZHRUnit(context, meteorShower.getZhr())));
        MyDateFormats mdf = MyDateFormats.getInstance(context, pos);
        String fromDateStr = mdf.getDateMedium(getBasisObject().getFromDate().getDateTime());
        String toDateStr = mdf.getDateMedium(getBasisObject().getToDate().getDateTime());
        String maxDateStr = mdf.getDateMedium(getBasisObject().getMaxDate().getDateTime());


        qiti.setLine(2, Html.fromHtml(fromDateStr + " - " + toDateStr));
        qiti.setLine(3, Html.fromHtml(context.getString(R.string.Max) + " " + maxDateStr));
    }

    /**	Draws detailed information about the meteor shower in the corner of the sky view.
     */

    @Override
    public void drawQuickStarInformationText(Context context, DatePosition time, Canvas canvas, SkyView view, Paint paint) {
        // Drawing starts 10 units above the bottom of the canvas at x = 4; each later line uses
        // the position previousLine returns, so ZHR, date range, RA/Dec and name are drawn in that
        // order from the bottom line on.
        float decimal_offset = 10;
        float xPos = 4;
        float yPos=view.getCanvasHeight() - decimal_offset;


        String name = getName(context);

        String fromDateStr, toDateStr;
        MyDateFormats mdf = MyDateFormats.getInstance(context, time);
        fromDateStr = mdf.getDateMedium(meteorShower.getFromDate().getDateTime());
        toDateStr = mdf.getDateMedium(meteorShower.getToDate().getDateTime());

        String zhrString = NiceLayout.getNiceZHRUnit(context, meteorShower.getZhr());

        String information = context.getString(R.string.ZHR) + " " + zhrString;

        canvas.drawText(information, xPos, yPos, paint);

        yPos = previousLine(yPos, paint);

        information = fromDateStr + " - " + toDateStr;
        canvas.drawText(information, xPos, yPos, paint);

        yPos = previousLine(yPos, paint);

        // The date is passed, but the radiant position does not depend on it.
        Coordinates3D.RaDecDegree rdd = getTopocentricEquatorialCoordinates(time).toDegrees();

        canvas.drawText(NiceLayout.getNiceRADec(rdd).toString(), xPos, yPos, paint);


        information = name;
        yPos = previousLine(yPos, paint);
        canvas.drawText(information, xPos, yPos, paint);
    }

    /**
     * Nothing to update, since getAbstractObjectImageView returns null for showers.
     */
    @Override
    public void updateAbstractObjectImageView(Context context, DatePosition currentDate, AbstractObjectImageView abstractObjectImageView) {

    }
}
