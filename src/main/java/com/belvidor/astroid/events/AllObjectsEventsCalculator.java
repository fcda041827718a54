/*
 * Builds the list of upcoming sky events for one observer date and place. It runs a fixed sequence
 * of searches over the Sun, Moon, planets, minor bodies, comets, bright stars, constellations,
 * meteor showers and eclipses, and collects every result into a fresh EventManager. getData is the
 * entry point. It skips all work when the inherited datePosition field already matches the
 * requested day and no forced update is pending; otherwise it copies the requested position and
 * walks through the sections, advancing a TextProgressBar before each one. Between most sections
 * it polls the inherited isCancelled flag and abandons the run. Only a complete pass marks the
 * manager finished, stores the copy as the cache key and clears the preference's force-update
 * flag.
 */
package com.belvidor.astroid.events;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.JulianDate;
import com.belvidor.astroid.astronomy.LunarEclipse;
import com.belvidor.astroid.astronomy.MeteorShowerObject;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.SolarEclipse;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.fragments.EventsPreferences;
import com.belvidor.astroid.interfaces.DatePositionModel;

import org.joda.time.DurationFieldType;

/**
 * Event calculator that does not focus on a single object: it gathers events for the whole
 * built-in object set. context, eventsObjects, isCancelled and the datePosition cache field are
 * inherited rather than declared here, so their setup and any cancellation come from the
 * superclass and its callers.
 */
public class AllObjectsEventsCalculator extends EventsCalculator {

	/**
	 * Passes null as the middle superclass argument; only context and the date-position model are
	 * supplied by the caller.
	 */
	public AllObjectsEventsCalculator(Context context, DatePositionModel model) {
		super(context, null, model);
	}

	/**
	 * Returns a filled, finished EventManager, or null in two cases: the cached day still applies
	 * and no update is forced, or the run was cancelled between sections. Callers must treat null
	 * as "keep whatever was shown before". prefs.getStopDays() is handed to nearly every search as
	 * its limit, and prefs.isShowOnlyVisible() is given to the EventManager and to the
	 * meteor-shower search. progressBar must be non-null, because setMax and next are called on it
	 * unconditionally.
	 */
	@Override
	public EventManager getData(EventsPreferences prefs, DatePosition position,
			TextProgressBar progressBar) {
		// At this point datePosition still names the inherited field, because the local variable
		// of the same name is declared further down. The field is null before the first completed
		// run, which skips the check and forces a full calculation. Example: the last completed
		// run was for some evening, a new request falls on the same day, and forceUpdate is false.
		// isSameDay is then true and the method returns null without searching.
		if (!prefs.isForceUpdate() && datePosition != null
				&& datePosition.isSameDay(position)) {
			return null;
		}

		// The maximum is fixed, while next() is called once per section below, plus one extra call
		// inside the Julian-day window near the end.
		progressBar.setMax(25);

		// Copied before any search runs. Every search below reads this copy, not position. It is
		// stored for the next call's isSameDay comparison only once every section has completed.
		DatePosition datePosition = position.copy();
		// A new manager is built on every calculating call, so results from a previous run are
		// never mixed in. The visibility preference is fixed at construction and later passed
		// separately to the meteor-shower search.
		EventManager eventManager = new EventManager(prefs.isShowOnlyVisible());

		// 25 steps => 4%
		progressBar.next();
		// The label is set after next(), so the bar shows the section that is about to run.
		progressBar.setText(R.string.Sun);

		// The four season searches each take the same start copy and the same stop-day limit. They
		// do not depend on one another, so their order only affects the order of add calls.
		eventManager.add(SunObject.getNextSpring(context, datePosition,
				prefs.getStopDays()));
		eventManager.add(SunObject.getNextSummer(context, datePosition,
				prefs.getStopDays()));
		eventManager.add(SunObject.getNextAutumn(context, datePosition,
				prefs.getStopDays()));
		eventManager.add(SunObject.getNextWinter(context, datePosition,
				prefs.getStopDays()));

		// Four rise/set searches that differ only in the leading type code. All of them start from
		// the same copy rather than from each other's results.
		eventManager.add(CelestialObjectEventsCalculator
				.findNextSunRiseSetEvent(context, 13, 1, datePosition,
						prefs.getStopDays()));
		eventManager.add(CelestialObjectEventsCalculator
				.findNextSunRiseSetEvent(context, 14, 1, datePosition,
						prefs.getStopDays()));
		eventManager.add(CelestialObjectEventsCalculator
				.findNextSunRiseSetEvent(context, 15, 1, datePosition,
						prefs.getStopDays()));
		eventManager.add(CelestialObjectEventsCalculator
				.findNextSunRiseSetEvent(context, 16, 1, datePosition,
						prefs.getStopDays()));

		// Generic per-object search applied to the Sun with type codes 2 and 3. The null fourth
		// argument and trailing null argument are passed the same way for every findNextEvent call
		// in this method.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				2, 1, context, eventsObjects.getSun(), null,
				datePosition, prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				3, 1, context, eventsObjects.getSun(), null,
				datePosition, prefs.getStopDays(), null));

		// Returning here drops the partially filled manager. Because neither the cache field nor
		// the force-update flag has been touched yet, the next call repeats the whole calculation
		// instead of returning the cached-day null.
		if (isCancelled) {
			return null;
		}

		progressBar.next();
		progressBar.setText(R.string.Mercury);

		// Mercury and Venus share one sequence of searches: codes 2, 3, 0, 1, 5 and 6, conjunction
		// codes 10 and 9 against the Sun, then 4, 11 and 12. A change to one list usually needs
		// the same change in the other.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				2, 1, context, eventsObjects.getMercury(),
				null, datePosition, prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				3, 1, context, eventsObjects.getMercury(),
				null, datePosition, prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				0, 1, context,
				eventsObjects.getMercury(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				1, 1, context,
				eventsObjects.getMercury(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				5, 1, context,
				eventsObjects.getMercury(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				6, 1, context,
				eventsObjects.getMercury(), null, datePosition,
				prefs.getStopDays(), null));

		// Sun-relative conjunction searches for Mercury. Both boolean flags are true here, the
		// same as for the planet-pair conjunctions later on.
		eventManager.add(CelestialObjectEventsCalculator
				.findNextConjunction(context, 10,
						1, datePosition, eventsObjects.getMercury(),
						eventsObjects.getSun(), true,
						prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator
				.findNextConjunction(context,
						9, 1, datePosition,
						eventsObjects.getMercury(), eventsObjects.getSun(),
						true, prefs.getStopDays(), true));

		// Code 4 is also searched for the outer planets, the minor planets, near-Earth asteroids
		// and comets, so it is one of the most widely shared codes in this method.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				4, 1, context,
				eventsObjects.getMercury(), null, datePosition,
				prefs.getStopDays(), null));

		// Codes 11 and 12 close the per-planet list from Mercury through Ceres, always as a
		// consecutive pair.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				11, 1, context,
				eventsObjects.getMercury(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				12, 1, context,
				eventsObjects.getMercury(), null, datePosition,
				prefs.getStopDays(), null));

		if (isCancelled) {
			return null;
		}

		progressBar.next();
		progressBar.setText(R.string.Venus);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				2, 1, context, eventsObjects.getVenus(),
				null, datePosition, prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				3, 1, context, eventsObjects.getVenus(),
				null, datePosition, prefs.getStopDays(), null));

		// Same code order as the Mercury section, with the Venus object substituted.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				0, 1, context,
				eventsObjects.getVenus(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				1, 1, context,
				eventsObjects.getVenus(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				5, 1, context, eventsObjects.getVenus(),
				null, datePosition, prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				6, 1, context,
				eventsObjects.getVenus(), null, datePosition,
				prefs.getStopDays(), null));

		// Venus uses the same Sun conjunction codes 10 and 9 as Mercury, unlike the single code 17
		// used for Mars and the bodies beyond it.
		eventManager.add(CelestialObjectEventsCalculator
				.findNextConjunction(context, 10,
						1, datePosition, eventsObjects.getVenus(),
						eventsObjects.getSun(), true,
						prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator
				.findNextConjunction(context,
						9, 1, datePosition,
						eventsObjects.getVenus(), eventsObjects.getSun(), true,
						prefs.getStopDays(), true));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				4, 1, context,
				eventsObjects.getVenus(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				11, 1, context, eventsObjects.getVenus(),
				null, datePosition, prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				12, 1, context, eventsObjects.getVenus(),
				null, datePosition, prefs.getStopDays(), null));

		if (isCancelled) {
			return null;
		}

		progressBar.next();
		progressBar.setText(R.string.Mars);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				2, 1, context, eventsObjects.getMars(), null,
				datePosition, prefs.getStopDays(), null));
		// From Mars onward the per-body pattern changes: codes 2, 3, 0 and 1, then 8 in place of 5
		// and 6, one Sun conjunction with code 17, code 4, evening and morning visibility
		// searches, then 11 and 12. Jupiter through Pluto, Vesta and Ceres repeat this sequence
		// exactly.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				3, 1, context, eventsObjects.getMars(),
				null, datePosition, prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				0, 1, context,
				eventsObjects.getMars(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				1, 1, context,
				eventsObjects.getMars(), null, datePosition,
				prefs.getStopDays(), null));

		// Code 8 is also the only search run for the filtered stars and constellations further
		// down.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				8, 1, context, eventsObjects.getMars(),
				null, datePosition, prefs.getStopDays(), null));

		// A single Sun conjunction search with code 17 replaces the pair 10 and 9 used for Mercury
		// and Venus.
		eventManager.add(CelestialObjectEventsCalculator
				.findNextConjunction(context,
						17, 1, datePosition,
						eventsObjects.getMars(), eventsObjects.getSun(), true,
						prefs.getStopDays(), true));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				4, 1, context,
				eventsObjects.getMars(), null, datePosition,
				prefs.getStopDays(), null));

		// The visibility helpers take no event type code. They receive the object, start copy and
		// stop-day limit directly.
		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestEveningVisibility(context, 1,
						eventsObjects.getMars(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestMorningVisibility(context, 1,
						eventsObjects.getMars(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				11, 1, context, eventsObjects.getMars(),
				null, datePosition, prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				12, 1, context, eventsObjects.getMars(),
				null, datePosition, prefs.getStopDays(), null));

		if (isCancelled) {
			return null;
		}

		progressBar.next();
		progressBar.setText(R.string.Jupiter);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				2, 1, context, eventsObjects.getJupiter(),
				null, datePosition, prefs.getStopDays(), null));
		// Jupiter section, identical to Mars apart from the object passed.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				3, 1, context, eventsObjects.getJupiter(),
				null, datePosition, prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				0, 1, context,
				eventsObjects.getJupiter(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				1, 1, context,
				eventsObjects.getJupiter(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				8, 1, context,
				eventsObjects.getJupiter(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextConjunction(context,
						17, 1, datePosition,
						eventsObjects.getJupiter(), eventsObjects.getSun(),
						true, prefs.getStopDays(), true));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				4, 1, context,
				eventsObjects.getJupiter(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestEveningVisibility(context, 1,
						eventsObjects.getJupiter(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestMorningVisibility(context, 1,
						eventsObjects.getJupiter(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				11, 1, context,
				eventsObjects.getJupiter(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				12, 1, context,
				eventsObjects.getJupiter(), null, datePosition,
				prefs.getStopDays(), null));

		if (isCancelled) {
			return null;
		}

		progressBar.next();
		progressBar.setText(R.string.Saturn);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				2, 1, context, eventsObjects.getSaturn(),
				null, datePosition, prefs.getStopDays(), null));
		// Saturn section, same sequence as Mars.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				3, 1, context, eventsObjects.getSaturn(),
				null, datePosition, prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				0, 1, context,
				eventsObjects.getSaturn(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				1, 1, context,
				eventsObjects.getSaturn(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				8, 1, context,
				eventsObjects.getSaturn(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextConjunction(context,
						17, 1, datePosition,
						eventsObjects.getSaturn(), eventsObjects.getSun(),
						true, prefs.getStopDays(), true));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				4, 1, context,
				eventsObjects.getSaturn(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestEveningVisibility(context, 1,
						eventsObjects.getSaturn(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestMorningVisibility(context, 1,
						eventsObjects.getSaturn(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				11, 1, context,
				eventsObjects.getSaturn(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				12, 1, context,
				eventsObjects.getSaturn(), null, datePosition,
				prefs.getStopDays(), null));

		if (isCancelled) {
			return null;
		}

		progressBar.next();
		progressBar.setText(R.string.Uranus);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				2, 1, context, eventsObjects.getUranus(),
				null, datePosition, prefs.getStopDays(), null));
		// Uranus section, same sequence as Mars.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				3, 1, context, eventsObjects.getUranus(),
				null, datePosition, prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				0, 1, context,
				eventsObjects.getUranus(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				1, 1, context,
				eventsObjects.getUranus(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				8, 1, context,
				eventsObjects.getUranus(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextConjunction(context,
						17, 1, datePosition,
						eventsObjects.getUranus(), eventsObjects.getSun(),
						true, prefs.getStopDays(), true));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				4, 1, context,
				eventsObjects.getUranus(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestEveningVisibility(context, 1,
						eventsObjects.getUranus(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestMorningVisibility(context, 1,
						eventsObjects.getUranus(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				11, 1, context,
				eventsObjects.getUranus(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				12, 1, context,
				eventsObjects.getUranus(), null, datePosition,
				prefs.getStopDays(), null));

		if (isCancelled) {
			return null;
		}

		progressBar.next();
		progressBar.setText(R.string.Neptune);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				2, 1, context, eventsObjects.getNeptune(),
				null, datePosition, prefs.getStopDays(), null));
		// Neptune section, same sequence as Mars.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				3, 1, context, eventsObjects.getNeptune(),
				null, datePosition, prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				0, 1, context,
				eventsObjects.getNeptune(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				1, 1, context,
				eventsObjects.getNeptune(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				8, 1, context,
				eventsObjects.getNeptune(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextConjunction(context,
						17, 1, datePosition,
						eventsObjects.getNeptune(), eventsObjects.getSun(),
						true, prefs.getStopDays(), true));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				4, 1, context,
				eventsObjects.getNeptune(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestEveningVisibility(context, 1,
						eventsObjects.getNeptune(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestMorningVisibility(context, 1,
						eventsObjects.getNeptune(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				11, 1, context,
				eventsObjects.getNeptune(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				12, 1, context,
				eventsObjects.getNeptune(), null, datePosition,
				prefs.getStopDays(), null));

		if (isCancelled) {
			return null;
		}

		progressBar.next();
		progressBar.setText(R.string.Pluto);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				2, 1, context, eventsObjects.getPluto(), null,
				datePosition, prefs.getStopDays(), null));
		// Pluto section, same sequence as Mars. Pluto appears in the Moon conjunction list below
		// but not in the planet-pair conjunction list.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				3, 1, context, eventsObjects.getPluto(),
				null, datePosition, prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				0, 1, context,
				eventsObjects.getPluto(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				1, 1, context,
				eventsObjects.getPluto(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				8, 1, context, eventsObjects.getPluto(),
				null, datePosition, prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextConjunction(context,
						17, 1, datePosition,
						eventsObjects.getPluto(), eventsObjects.getSun(), true,
						prefs.getStopDays(), true));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				4, 1, context,
				eventsObjects.getPluto(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestEveningVisibility(context, 1,
						eventsObjects.getPluto(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestMorningVisibility(context, 1,
						eventsObjects.getPluto(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				11, 1, context, eventsObjects.getPluto(),
				null, datePosition, prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				12, 1, context,
				eventsObjects.getPluto(), null, datePosition,
				prefs.getStopDays(), null));

		if (isCancelled) {
			return null;
		}

		progressBar.next();
		// The same MinorPlanets label is shown for Vesta, Ceres and the near-Earth asteroid
		// sections, so the text stays the same across three progress steps.
		progressBar.setText(R.string.MinorPlanets);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				2, 1, context, eventsObjects.getVesta(), null,
				datePosition, prefs.getStopDays(), null));
		// Vesta follows the Mars sequence of searches.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				3, 1, context, eventsObjects.getVesta(),
				null, datePosition, prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				0, 1, context,
				eventsObjects.getVesta(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				1, 1, context,
				eventsObjects.getVesta(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				8, 1, context, eventsObjects.getVesta(),
				null, datePosition, prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextConjunction(context,
						17, 1, datePosition,
						eventsObjects.getVesta(), eventsObjects.getSun(), true,
						prefs.getStopDays(), true));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				4, 1, context,
				eventsObjects.getVesta(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestEveningVisibility(context, 1,
						eventsObjects.getVesta(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestMorningVisibility(context, 1,
						eventsObjects.getVesta(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				11, 1, context, eventsObjects.getVesta(),
				null, datePosition, prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				12, 1, context,
				eventsObjects.getVesta(), null, datePosition,
				prefs.getStopDays(), null));

		if (isCancelled) {
			return null;
		}

		progressBar.next();

		// Ceres section, again the Mars sequence; only the object accessor differs from the Vesta
		// block.
		progressBar.setText(R.string.MinorPlanets);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				2, 1, context, eventsObjects.getCeres(), null,
				datePosition, prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				3, 1, context, eventsObjects.getCeres(),
				null, datePosition, prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				0, 1, context,
				eventsObjects.getCeres(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				1, 1, context,
				eventsObjects.getCeres(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				8, 1, context, eventsObjects.getCeres(),
				null, datePosition, prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextConjunction(context,
						17, 1, datePosition,
						eventsObjects.getCeres(), eventsObjects.getSun(), true,
						prefs.getStopDays(), true));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				4, 1, context,
				eventsObjects.getCeres(), null, datePosition,
				prefs.getStopDays(), null));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestEveningVisibility(context, 1,
						eventsObjects.getCeres(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator
				.findNextBestMorningVisibility(context, 1,
						eventsObjects.getCeres(), datePosition,
						prefs.getStopDays()));

		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				11, 1, context,
				eventsObjects.getCeres(), null, datePosition,
				prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				12, 1, context,
				eventsObjects.getCeres(), null, datePosition,
				prefs.getStopDays(), null));

		if (isCancelled) {
			return null;
		}

		progressBar.next();

		progressBar.setText(R.string.MinorPlanets);

		// 4%
		for (CelestialObject o : eventsObjects.getNearEarthAsteroids()
				.getCelestialObjects()) {
			// Near-Earth asteroids get only codes 2 and 4 each. The number of searches grows with
			// the list: an empty list adds nothing, but still consumes a progress step.
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
					2, 1, context, o, null, datePosition,
					prefs.getStopDays(), null));
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
					4, 1, context, o,
					null, datePosition, prefs.getStopDays(), null));
		}

		if (isCancelled) {
			return null;
		}

		progressBar.next();

		// The conjunction searches that follow pair the seven planets Mercury, Venus, Mars,
		// Jupiter, Saturn, Uranus and Neptune. The pairs are grouped by their distance in that
		// list: six neighbouring pairs, then five with a gap of one, and so on down to
		// Mercury–Neptune. That gives 6+5+4+3+2+1 = 21 calls, covering each unordered pair exactly
		// once. Keep this scheme in mind when adding a body.
		progressBar.setText(R.string.Conjunctions);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMercury(), eventsObjects.getVenus(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getVenus(), eventsObjects.getMars(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMars(), eventsObjects.getJupiter(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getJupiter(), eventsObjects.getSaturn(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getSaturn(), eventsObjects.getUranus(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getUranus(), eventsObjects.getNeptune(), true,
				prefs.getStopDays(), true));

		// Second group: planets two places apart in the list, five pairs.
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMercury(), eventsObjects.getMars(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getVenus(), eventsObjects.getJupiter(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMars(), eventsObjects.getSaturn(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getJupiter(), eventsObjects.getUranus(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getSaturn(), eventsObjects.getNeptune(), true,
				prefs.getStopDays(), true));

		// Third group: planets three places apart, four pairs.
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMercury(), eventsObjects.getJupiter(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getVenus(), eventsObjects.getSaturn(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMars(), eventsObjects.getUranus(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getJupiter(), eventsObjects.getNeptune(), true,
				prefs.getStopDays(), true));

		// Fourth group: planets four places apart, three pairs.
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMercury(), eventsObjects.getSaturn(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getVenus(), eventsObjects.getUranus(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMars(), eventsObjects.getNeptune(), true,
				prefs.getStopDays(), true));

		// Fifth group: planets five places apart, two pairs.
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMercury(), eventsObjects.getUranus(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getVenus(), eventsObjects.getNeptune(), true,
				prefs.getStopDays(), true));

		// Last group: the single pair six places apart, which completes the 21 combinations.
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMercury(), eventsObjects.getNeptune(), true,
				prefs.getStopDays(), true));

		if (isCancelled) {
			return null;
		}

		progressBar.next();

		progressBar.setText(R.string.Conjunctions);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMoon(), eventsObjects.getMercury(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMoon(), eventsObjects.getVenus(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMoon(), eventsObjects.getMars(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMoon(), eventsObjects.getJupiter(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMoon(), eventsObjects.getSaturn(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMoon(), eventsObjects.getUranus(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMoon(), eventsObjects.getNeptune(), true,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getMoon(), eventsObjects.getPluto(), true,
				prefs.getStopDays(), true));

		// Codes 2 and 3 are the same pair searched first for the Sun and every planet.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				2, 1, context, eventsObjects.getMoon(), null,
				datePosition, prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				3, 1, context, eventsObjects.getMoon(), null,
				datePosition, prefs.getStopDays(), null));

		// Each of the four phase constants gets its own search from the same start copy, so the
		// four results are independent and may come in any date order.
		eventManager.add(CelestialObjectEventsCalculator
				.getDateOfNextMoonPhase(context, 1, datePosition,
						MoonObject.PHASE_NEW, prefs.getStopDays()));
		eventManager.add(CelestialObjectEventsCalculator
				.getDateOfNextMoonPhase(context, 1, datePosition,
						MoonObject.PHASE_FIRST_QUARTER,
						prefs.getStopDays()));
		eventManager.add(CelestialObjectEventsCalculator
				.getDateOfNextMoonPhase(context, 1, datePosition,
						MoonObject.PHASE_FULL, prefs.getStopDays()));
		eventManager.add(CelestialObjectEventsCalculator
				.getDateOfNextMoonPhase(context, 1, datePosition,
						MoonObject.PHASE_LAST_QUARTER,
						prefs.getStopDays()));

		// Two separate earthshine searches, one per phase constant.
		eventManager.add(CelestialObjectEventsCalculator
				.getDateOfNextEarthShine(context, 1, datePosition,
						MoonObject.PHASE_EARTHSHINE_1,
						prefs.getStopDays()));
		eventManager.add(CelestialObjectEventsCalculator
				.getDateOfNextEarthShine(context, 1, datePosition,
						MoonObject.PHASE_EARTHSHINE_2,
						prefs.getStopDays()));

		// Codes 23 and 24 are searched once each. Codes 25 to 28 below use the two-pass loop
		// instead.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				23, 1, context, eventsObjects.getMoon(),
				null, datePosition, prefs.getStopDays(), null));
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
				24, 1, context,
				eventsObjects.getMoon(), null, datePosition,
				prefs.getStopDays(), null));

		// Each loop looks for two occurrences, restarting two days after the
		// last found event with the remaining number of days
		DatePosition date = datePosition.copy();
		// Start point for the repeated searches. It is moved forward after each find and reset
		// before each new code.
		DatePosition lastDate = datePosition.copy();

		// Worked example with stopDays 30. The first pass starts at the original date with days 0
		// and a 30-day limit. If the manager then reports an event 10 days later, lastDate becomes
		// 12 days after the start. If getDayDifference gives 12 for that gap, the second pass
		// searches 18 days.
		for (int i = 0; i < 2; i++) {
			// The remaining limit is derived from the distance between the original start and the
			// current start, so both passes together stay within the preference's horizon.
			int days = DatePosition.getDayDifference(datePosition, lastDate);
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
					25, 1, context,
					eventsObjects.getMoon(), null, lastDate,
					(int) prefs.getStopDays() - days, null));

			// If the manager reports no last-event date, lastDate and days stay the same, so the
			// second pass repeats the first search with the same start and the same limit.
			if (eventManager.getDateOfLastEvent() != null) {
				lastDate = eventManager.getDateOfLastEvent();
				// The two-day offset moves the next start past the occurrence just found, so the
				// second pass does not return the same event again.
				lastDate.add(DurationFieldType.days(), 2);
			}
		}

		// Reset before each code's loop, so the first search for every code starts at the original
		// date and not after an event found for a different code.
		lastDate = datePosition.copy();

		// Same two-pass scheme for code 26.
		for (int i = 0; i < 2; i++) {
			int days = DatePosition.getDayDifference(datePosition, lastDate);
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
					26, 1, context,
					eventsObjects.getMoon(), null, lastDate,
					(int) prefs.getStopDays() - days, null));

			if (eventManager.getDateOfLastEvent() != null) {
				lastDate = eventManager.getDateOfLastEvent();
				lastDate.add(DurationFieldType.days(), 2);
			}
		}

		lastDate = datePosition.copy();

		// Same two-pass scheme for code 27.
		for (int i = 0; i < 2; i++) {
			int days = DatePosition.getDayDifference(datePosition, lastDate);
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
					27, 1,
					context, eventsObjects.getMoon(), null, lastDate,
					(int) prefs.getStopDays() - days, null));

			if (eventManager.getDateOfLastEvent() != null) {
				lastDate = eventManager.getDateOfLastEvent();
				lastDate.add(DurationFieldType.days(), 2);
			}
		}

		lastDate = datePosition.copy();

		// Same two-pass scheme for code 28, the last of the Moon section.
		for (int i = 0; i < 2; i++) {
			int days = DatePosition.getDayDifference(datePosition, lastDate);
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
					28, 1,
					context, eventsObjects.getMoon(), null, lastDate,
					(int) prefs.getStopDays() - days, null));

			if (eventManager.getDateOfLastEvent() != null) {
				lastDate = eventManager.getDateOfLastEvent();
				lastDate.add(DurationFieldType.days(), 2);
			}
		}

		date.copy();

		if (isCancelled) {
			return null;
		}

		progressBar.next();

		progressBar.setText(R.string.Conjunctions);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getPleiades(), eventsObjects.getMoon(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getPraesepe(), eventsObjects.getMoon(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getAntares(), eventsObjects.getMoon(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getRegulus(), eventsObjects.getMoon(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getSpica(), eventsObjects.getMoon(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getAldebaran(), eventsObjects.getMoon(), false,
				prefs.getStopDays(), true));

		if (isCancelled) {
			return null;
		}

		progressBar.next();

		progressBar.setText(R.string.Conjunctions);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getPleiades(), eventsObjects.getMercury(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getPraesepe(), eventsObjects.getMercury(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getAntares(), eventsObjects.getMercury(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getRegulus(), eventsObjects.getMercury(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getSpica(), eventsObjects.getMercury(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getAldebaran(), eventsObjects.getMercury(), false,
				prefs.getStopDays(), true));

		if (isCancelled) {
			return null;
		}

		progressBar.next();

		progressBar.setText(R.string.Conjunctions);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getPleiades(), eventsObjects.getVenus(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getPraesepe(), eventsObjects.getVenus(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getAntares(), eventsObjects.getVenus(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getRegulus(), eventsObjects.getVenus(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getSpica(), eventsObjects.getVenus(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getAldebaran(), eventsObjects.getVenus(), false,
				prefs.getStopDays(), true));

		if (isCancelled) {
			return null;
		}

		progressBar.next();

		progressBar.setText(R.string.Conjunctions);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getPleiades(), eventsObjects.getMars(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getPraesepe(), eventsObjects.getMars(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getAntares(), eventsObjects.getMars(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getRegulus(), eventsObjects.getMars(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getSpica(), eventsObjects.getMars(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getAldebaran(), eventsObjects.getMars(), false,
				prefs.getStopDays(), true));

		if (isCancelled) {
			return null;
		}

		progressBar.next();

		progressBar.setText(R.string.Conjunctions);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getPleiades(), eventsObjects.getJupiter(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getPraesepe(), eventsObjects.getJupiter(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getAntares(), eventsObjects.getJupiter(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getRegulus(), eventsObjects.getJupiter(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getSpica(), eventsObjects.getJupiter(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getAldebaran(), eventsObjects.getJupiter(), false,
				prefs.getStopDays(), true));

		if (isCancelled) {
			return null;
		}

		progressBar.next();

		progressBar.setText(R.string.Conjunctions);

		// 4%
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getPleiades(), eventsObjects.getSaturn(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getPraesepe(), eventsObjects.getSaturn(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getAntares(), eventsObjects.getSaturn(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getRegulus(), eventsObjects.getSaturn(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getSpica(), eventsObjects.getSaturn(), false,
				prefs.getStopDays(), true));
		eventManager.add(CelestialObjectEventsCalculator.findNextConjunction(
				context, 17, 1, datePosition,
				eventsObjects.getAldebaran(), eventsObjects.getSaturn(), false,
				prefs.getStopDays(), true));

		if (isCancelled) {
			return null;
		}

		progressBar.next();

		progressBar.setText(R.string.Stars);

		// 4%
		for (CelestialObject o : eventsObjects.getStarObjects()) {
			// Stars that never rise above altitude 0 at the observer's location are skipped, so no
			// code-8 search is spent on them. The test uses each star's current topocentric
			// coordinates at the start copy.
			if (!Ephemeris.isAlwaysBelowHorizon(datePosition.getGeoLocation(),
					o.getTopocentricEquatorialCoordinates(), 0))
				eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
						8, 1, context, o,
						null, datePosition, prefs.getStopDays(), null));
		}

		if (isCancelled) {
			return null;
		}

		progressBar.next();

		progressBar.setText(R.string.Comets);

		// 4%
		ObjectCoordinatesManager objectManager = ObjectCoordinatesManager
				.getInstance(context, datePosition);

		// Exactly three comet slots are read. The cast assumes each slot holds a
		// SolarSystemObject; any other type would throw ClassCastException and abort the whole
		// calculation.
		for (int i = 0; i < 3; i++) {
			SolarSystemObject comet = (SolarSystemObject) objectManager.getComet(i);

			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
					2, 1, context, comet, null, datePosition,
					prefs.getStopDays(), null));
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
					0, 1, context, comet, null, datePosition,
					prefs.getStopDays(), null));
			// Comets use Sun conjunction code 18 instead of the 17 used for planets, alongside
			// codes 2, 0 and 4.
			eventManager.add(CelestialObjectEventsCalculator
					.findNextConjunction(context,
							18, 1, datePosition,
							comet, eventsObjects.getSun(), true,
							prefs.getStopDays(), true));
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
					4, 1, context, comet,
					null, datePosition, prefs.getStopDays(), null));
		}

		if (isCancelled) {
			return null;
		}

		progressBar.next();

		progressBar.setText(R.string.MeteorShowers);

		// 4%
		for (BasisCelestialObject basisObject : objectManager
				.getMeteorShowersRADec()) {
			// Each raw shower entry is wrapped in a MeteorShowerObject before searching.
			MeteorShowerObject object = new MeteorShowerObject(basisObject);

			// Unlike the other searches, this one adds its events directly to eventManager, and it
			// receives the visibility preference and an int-narrowed stop-day limit itself.
			CelestialObjectEventsCalculator.getMeteorShowerEvents(context, 1,
					datePosition, object, (int) prefs.getStopDays(),
					eventManager, prefs.isShowOnlyVisible());
		}

		// This is the last cancellation check. The equation-of-time, eclipse, constellation and
		// window-limited searches below always run to the end once reached.
		if (isCancelled) {
			return null;
		}

		// Two equation-of-time searches run without their own progress step, so the bar still
		// shows the meteor-shower label while they execute.
		eventManager.add(CelestialObjectEventsCalculator
				.findNextEquationOfTimeExtremum(context, datePosition,
						prefs.getStopDays()));
		eventManager.add(CelestialObjectEventsCalculator
				.findNextEquationOfTimeZero(context, datePosition,
						prefs.getStopDays()));

		// 4%
		progressBar.next();

		progressBar.setText(R.string.Eclipses);

		// A new eclipse calculator is created on every calculating call, and only its next-eclipse
		// search is used.
		LunarEclipse lunarEclipse = new LunarEclipse();
		eventManager.add(lunarEclipse.getDateOfNextLunarEclipse(context,
				datePosition, prefs.getStopDays()));

		// 4%
		progressBar.next();

		progressBar.setText(R.string.Eclipses);

		// The solar eclipse search has its own progress step but takes the same arguments as the
		// lunar one.
		SolarEclipse solarEclipse = new SolarEclipse();
		eventManager.add(solarEclipse.getDateOfNextSolarEclipse(context,
				datePosition, prefs.getStopDays()));

		// 4%
		progressBar.next();

		progressBar.setText(R.string.Constellations);

		// Constellations use the same never-above-horizon filter and the single code-8 search as
		// the star loop.
		for (CelestialObject o : eventsObjects.getConstellationObjects()) {
			if (!Ephemeris.isAlwaysBelowHorizon(datePosition.getGeoLocation(),
					o.getTopocentricEquatorialCoordinates(), 0))
				eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
						8, 1, context, o,
						null, datePosition, prefs.getStopDays(), null));
		}
		
		// The Julian date of the start copy decides whether the extra minor-planet section below
		// runs.
		double jd = JulianDate.getJD(datePosition);
		
		// Strictly inside this fixed Julian-day window, the object is loaded and searched with
		// codes 2 and 4, which also adds one extra progress step. Outside the window it is never
		// created.
		if (jd > 2456334 && jd < 2456341) {
			// The object is looked up by string identifier through the factory rather than taken
			// from eventsObjects.
			CelestialObject asteroid2012DA14 = CelestialObjectFactory.getCelestialObject(context, "ID20MinorPlanet2012DA14");
			
			progressBar.next();
			progressBar.setText(R.string.MinorPlanets);
			
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
					2, 1, context, asteroid2012DA14, null,
					datePosition, prefs.getStopDays(), null));
			
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(
					4, 1, context, asteroid2012DA14, null,
					datePosition, prefs.getStopDays(), null));
		}

		// The manager is marked finished only here, after every section has added its results.
		eventManager.setFinished();
		// The local copy made at the start now replaces the cached field, so the early-return
		// check at the top compares future requests against this run's day.
		this.datePosition = datePosition;
		// Clearing the flag only after a full run means a cancelled run leaves any forced update
		// pending, and the next call recalculates.
		prefs.setForceUpdate(false);

		// The same manager that collected all the add calls is returned to the caller.
		return eventManager;
	}
}
