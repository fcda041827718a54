/*
 * Computes the position values shown for a solar system body at the stored datePosition. From the
 * geocentric equatorial coordinates it derives the topocentric coordinates, and from those the
 * horizontal coordinates. It then reads ecliptic coordinates, distances, elongation, hour angle
 * and angular speed, converting each angle from radians to degrees, and to hours where needed. The
 * results go into a data holder that is created once and overwritten on each call.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Constellation;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowSolarSystemPositionEphemerisCalculator extends ShowEphemerisCalculator<ShowSolarSystemPositionEphemerisCalculator.SolarSystemPositionEphemerisData> {

	public ShowSolarSystemPositionEphemerisCalculator(Context context,CelestialObject celestialObject, DatePositionModel model,
			DatePositionController controller) {
		super(context, celestialObject, model, controller);
	}

	@Override
	public void compute() {

		if (data == null)
			data = new SolarSystemPositionEphemerisData();

		Coordinates3D geoEquCoord = celestialObject.getGeocentricEquatorialCoordinates(datePosition);
		// Filled in place by computeTopocentricCoord from the geocentric coordinates and the
		// observer's date position.
		Coordinates3D topoEquCoord = new Coordinates3D();
		Ephemeris.computeTopocentricCoord(datePosition, geoEquCoord, topoEquCoord);

		data.constellation = StarsDataBaseManager.getConstellationName(context, celestialObject);

		// Converts radians to degrees and then to hours at 15 degrees per hour, so π/2 rad gives
		// 90° and then 6 h.
		data.ra = Math.toDegrees(geoEquCoord.getRA()) / 15.0;
		data.dec = Math.toDegrees(geoEquCoord.getDec());

		data.raTopo = Math.toDegrees(topoEquCoord.getRA()) / 15.0;
		data.decTopo = Math.toDegrees(topoEquCoord.getDec());
		Coordinates3D horCoord = new Coordinates3D();
		// Azimuth and altitude are derived from the topocentric coordinates rather than the
		// geocentric ones.
		Ephemeris.getAzAltFromRADec(datePosition, topoEquCoord, horCoord);

		// These ecliptic getters take no datePosition, so they return whatever the object holds
		// after the equatorial computation above.
		data.eclLonGeo = Math.toDegrees(celestialObject.getGeocentricEclipticalCoordinates().getLongitude());
		data.eclLatGeo = Math.toDegrees(celestialObject.getGeocentricEclipticalCoordinates().getLatitude());

		data.eclLonHelio = Math.toDegrees(celestialObject.getHeliocentricEclipticalCoordinates().getLongitude());
		data.eclLatHelio = Math.toDegrees(celestialObject.getHeliocentricEclipticalCoordinates().getLatitude());

		// The Earth distance in AU; the view shows it in two rows.
		data.distance = celestialObject.getDistanceAU();

		data.distanceSun = celestialObject.getSolarDistanceAU(); 

		data.azimuth = Math.toDegrees(horCoord.getAzimuth());

		data.altitude = Math.toDegrees(horCoord.getAltitude()) ;

		data.elongation = Math.toDegrees(celestialObject.getElongation());

		// The hour angle is taken from the geocentric RA, not the topocentric one, and is
		// converted to hours in the same way as the RA.
		data.hourAngle = Math.toDegrees(Ephemeris.getHourAngle(datePosition , geoEquCoord.getRA())) / 15.0;

		// Only converted from radians to degrees; no time unit is applied here.
		data.angularVelocity = Math.toDegrees(Ephemeris.getAngularSpeed(celestialObject,datePosition));
	}

	public class SolarSystemPositionEphemerisData 
	{
		public Constellation constellation;

		public double ra;
		public double dec;
		public double raTopo;
		public double decTopo;
		public double hourAngle;
		public double altitude;
		public double azimuth;	
		public double angularVelocity;
		public double eclLonGeo;
		public double eclLatGeo;	
		public double distance;		
		public double eclLonHelio;
		public double eclLatHelio;
		public double distanceSun;
		public double elongation;

	}
}
