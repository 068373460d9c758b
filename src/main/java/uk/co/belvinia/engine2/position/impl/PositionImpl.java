/*
 * A point on the WGS84 ellipsoid held as one LatLng, with geodesic maths built on it. getPosition
 * walks a given bearing and distance to a new point by iterating the arc length σ. distanceTo,
 * bearingBetween and measureTo solve the reverse problem by iterating the longitude difference λ,
 * each capping its passes. The Fast and Approx variants use a sphere or a flat-plane shortcut
 * instead. The static track helpers combine bearingTo and distanceTo with spherical formulas on
 * wgs84_r_avg_m. Equality and hashing depend only on the stored LatLng, which latLng() hands out
 * directly.
 */
package uk.co.belvinia.engine2.position.impl;

import uk.co.belvinia.engine2.position.LatLng;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.util.MathLib;

public class PositionImpl implements Position {
    /**
     * Compass bearings in degrees clockwise from north, in the same 0–360 scale that
     * bearingBetween returns.
     */
    public static final int BEARING_NORTH = 0;

    public static final int BEARING_EAST = 90;

    public static final int BEARING_SOUTH = 180;

    public static final int BEARING_WEST = 270;

    /**
     * Ellipsoid axes in meters. The reverse methods scale by semiMinorAxis while getPosition uses
     * wgs84_b_m, which holds the same value, so the two pairs must change together.
     */
    private static final double semiMajorAxis = 6378137.00D;

    private static final double semiMinorAxis = 6356752.314D;

    /**
     * Matches (a − b) / a for these axes: (6378137 − 6356752.314) / 6378137 ≈ 0.0033528.
     */
    private static final double flattening = 0.0033528106647474805D;

    private static final double wgs84_a_m = 6378137.00D;

    private static final double wgs84_b_m = 6356752.314D;

    private static final double wgs84_flattening = 0.0033528106647474805D;

    // mean of the WGS84 semi-major and semi-minor axes
    public static final double wgs84_r_avg_m = 6367444.657D;

    /**
     * Static fields initialise in textual order, so these derived values must stay below the axis
     * constants and above eccentricitySquaredRatio; moved earlier, they would read 0.0.
     */
    private static double semiMajorAxisSquared = semiMajorAxis * semiMajorAxis;

    private static double semiMinorAxisSquared = semiMinorAxis * semiMinorAxis;

    /**
     * (a² − b²) / b² ≈ 0.0067395. Multiplied by cos²α inside the reverse loops, it gives the k1
     * term of the series for A and B.
     */
    private static double eccentricitySquaredRatio = (semiMajorAxisSquared - semiMinorAxisSquared) / semiMinorAxisSquared;

    @Override
    public int hashCode() {
        // Hashes only the LatLng, which keeps it consistent with equals: the result is 31 + the
        // LatLng hash, or 31 when the LatLng is null.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((_latLng == null) ? 0 : _latLng.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        // Only PositionImpl instances (or subclasses) can be equal. Another Position type at the
        // same coordinates compares unequal, so distanceTo and measureTo skip their zero shortcut
        // for it and run the iteration instead.
        if (!(obj instanceof PositionImpl)) {
            return false;
        }

        final PositionImpl other = (PositionImpl) obj;
        if (_latLng == null) {
            if (other._latLng != null) {
                return false;
            }

        } else if (!_latLng.equals(other._latLng)) {
            return false;
        }

        return true;
    }

    /**
     * Created per instance, so the no-argument constructor leaves whatever defaults LatLng gives,
     * and the two-argument constructor writes into this same object.
     */
    private LatLng _latLng = new LatLng();

    public PositionImpl() {
        super();
    }

    public PositionImpl(final double lat, final double lng) {
        super();
        _latLng.lat = lat;
        _latLng.lng = lng;
    }

    // ///////////////////////////
    // Public interface
    // ////////////////////

    @Override
    public final LatLng latLng() {
        // Returns the live field, not a copy. Writing lat or lng through it moves this position
        // and changes its hashCode, so a position must not be changed while it sits in a
        // hash-based collection.
        return _latLng;
    }

    public String toString() {
        return "Position @" + _latLng;
    }

    @Override
    public final Position getPosition(final double bearingInDeg, final double distanceInMeters) {
        final double aSqrd = semiMajorAxisSquared; //6378137.00D^2
        final double bSqrd = semiMinorAxisSquared; //6356752.314D^2

        final double phi1 = MathLib.toRadians(_latLng.lat);
        final double alpha1 = MathLib.toRadians(bearingInDeg);
        final double cosAlpha1 = Math.cos(alpha1);
        final double sinAlpha1 = Math.sin(alpha1);
        final double s = distanceInMeters;
        // Reduced latitude: tan U1 = (1 − f)·tan φ1. cosU1 comes from 1/√(1 + tan²), so it stays
        // positive for latitudes strictly between ±90°.
        final double tanU1 = (1.0 - wgs84_flattening) * Math.tan(phi1);
        final double cosU1 = 1.0 / Math.sqrt((1.0 + tanU1 * tanU1));
        final double sinU1 = tanU1 * cosU1;

        // eq. 1
        final double sigma1 = atan2(tanU1, cosAlpha1);

        // eq. 2
        final double sinAlpha = cosU1 * sinAlpha1;
        final double sin2Alpha = sinAlpha * sinAlpha;
        final double cos2Alpha = 1 - sin2Alpha;

        // eq. 3
        final double u2 = cos2Alpha * (aSqrd - bSqrd) / bSqrd;

        // eq. 4
        final double A = 1 + (u2 / 16384) * (4096 + u2 * (-768 + u2 * (320 - 175 * u2)));

        // eq. 5
        final double B = (u2 / 1024) * (256 + u2 * (-128 + u2 * (74 - 47 * u2)));

        // iterate until there is a negligible change in sigma
        double sigma = s / (wgs84_b_m * A);
        double deltaSigma;
        double sigma_p = sigma;
        double cos2SigmaM;
        double sinSigma;
        double cosSignma;

        for (;;) {
            // x is 2σ1 + σ. cosSigmaM keeps cos(x), and cos2SigmaM is reassigned to its square;
            // eq. 8 needs both.
            final double x = 2 * sigma1 + sigma;
            cos2SigmaM = Math.cos(x);

            // eq. 6
            final double cosSigmaM = cos2SigmaM;
            cos2SigmaM = cosSigmaM * cosSigmaM;
            sinSigma = Math.sin(sigma);

            // eq. 7
            cosSignma = Math.cos(sigma);

            // eq. 8
            deltaSigma = B
                         * sinSigma
                         * (cosSigmaM + (B / 4) * (cosSignma * (-1 + 2 * cos2SigmaM) - (B / 6) * cosSigmaM * (-3 + 4
                                                                                                              * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM)));

            // eq. 9
            sigma = (s / (wgs84_b_m * A)) + deltaSigma;
            // Converged. The trig values above were computed from σ before this update, which is
            // why they are rebuilt after the loop.
            if (MathLib.abs(sigma - sigma_p) < 1E-13) {
                break;
            }

            sigma_p = sigma;
        }

        // already calculated above
        final double x = 2 * sigma1 + sigma;
        cos2SigmaM = Math.cos(x);

        // eq. 6
        final double cosSigmaM = cos2SigmaM;
        cos2SigmaM = cosSigmaM * cosSigmaM;

        final double cosSigma = Math.cos(sigma);
        final double sinSigma2 = Math.sin(sigma);

        // eq. 10
        final double part1 = sinU1 * cosSigma + cosU1 * sinSigma2 * cosAlpha1;
        final double part2 = sinU1 * sinSigma2 - cosU1 * cosSigma * cosAlpha1;
        final double p = MathLib.pow(part2, 2);
        final double part3 = Math.sqrt(p + sin2Alpha);

        final double phi2 = atan2(part1, (1.0 - flattening) * part3);

        // eq. 11
        final double lambda = atan2(sinSigma2 * sinAlpha1, cosU1 * cosSigma - sinU1 * sinSigma2 * cosAlpha1);

        // eq. 12
        final double C = (flattening / 16) * cos2Alpha * (4 + flattening * (4 - 3 * cos2Alpha));

        // eq. 13
        final double L = lambda - (1 - C) * flattening * sinAlpha * (sigma + C * sinSigma2 * (cosSigmaM + C * cosSigma * (-1 + 2
                                                                                                                          * cos2SigmaM)));

        // Longitude is the start longitude plus L and is not wrapped, so a course crossing ±180°
        // gives values outside that range.
        final double latitude = MathLib.toDegrees(phi2);
        final double longitude = _latLng.lng + MathLib.toDegrees(L);

        // The float casts round the coordinates. Near 50°, one float step is about 3.8e-6 degrees,
        // roughly 0.4 m.
        return new PositionImpl((float) latitude, (float) longitude);
    }

    /**
     * Spherical estimate on the mean radius. For two equator points 1° apart, it gives acos(cos
     * 1°)·6367444.657 ≈ 111,134 m. A null target yields NaN rather than throwing.
     */
    public final double distanceToFast(final Position targetPosition) {
        // spherical law of cosines on the mean earth radius
        if (targetPosition == null) {
            return Double.NaN;
        }

        final LatLng to_latlng = targetPosition.latLng();
        final double from_theta = Math.toRadians(_latLng.lat);
        final double from_landa = Math.toRadians(_latLng.lng);
        final double to_theta = Math.toRadians(to_latlng.lat);
        final double to_landa = Math.toRadians(to_latlng.lng);
        final double d = MathLib.acos(Math.sin(from_theta) * Math.sin(to_theta) + Math.cos(from_theta) * Math.cos(to_theta)
                                      * Math.cos(to_landa - from_landa)) * wgs84_r_avg_m;

        return d;
    }

    /**
     * The comparison is strict, so a point exactly at maxDistanceInMeters is outside; the test
     * uses the iterated ellipsoid distance.
     */
    final public boolean isWithin(final Position point, final float maxDistanceInMeters) {
        return distanceTo(point) < maxDistanceInMeters;
    }

    /**
     * A null point makes distanceToFast return NaN, and NaN < x is false, so the result is false.
     */
    final public boolean isWithinFast(final Position point, final float maxDistanceInMeters) {
        return distanceToFast(point) < maxDistanceInMeters;
    }

    // Approximate test whether obj lies within the given radius of this position,
    // treating degree differences as planar with the longitude difference scaled by cos(lat)
    @Override
    final public boolean isWithinApprox(final Position obj, final double radiusInMeters) {
        // obj must not be null. d turns the radius in meters into degrees; the factor is about
        // 1/111132.87, the reciprocal of the factor in distanceToApprox.
        final LatLng objLatLng = obj.latLng();
        final double dlat = objLatLng.lat - _latLng.lat;
        final double dlng = objLatLng.lng - _latLng.lng;
        final double cosLat = Math.cos(MathLib.toRadians(_latLng.lat));
        final double dlngcoslat1 = dlng * cosLat;
        final double d = radiusInMeters * 0.00000899823753475339;

        // (x − d)(x + d) equals x² − d², so this checks dlat² + x² < d² without a square root.
        // Example: radius 1000 m gives d ≈ 0.008998. A point 0.005° north gives 0.000025 −
        // 0.000081 < 0, so it is within. The boundary itself is excluded.
        return (dlat * dlat + (dlngcoslat1 - d) * (dlngcoslat1 + d)) < 0.0;
    }

    /*
     * Approximate distance in meters: the degree differences are treated as planar, with the
     * longitude difference scaled by the cosine of this position's latitude. Only suitable for
     * small distances.
     */
    @Override
    public final float distanceToApprox(final Position obj) {
        final LatLng objLatLng = obj.latLng();
        final double dlat = objLatLng.lat - _latLng.lat;
        final double dlng = objLatLng.lng - _latLng.lng;
        // Only this position's latitude scales the longitude difference, so a.distanceToApprox(b)
        // and b.distanceToApprox(a) can differ when the latitudes differ.
        final double cosLat = Math.cos(MathLib.toRadians(_latLng.lat)); // centre lat ...
        final double dlngcoslat1 = dlng * cosLat;
        double distance = Math.sqrt((dlat * dlat) + dlngcoslat1 * dlngcoslat1);
        final double htm_coefficient = 111132.874203171; // deg to meters
        // Degrees to meters: a 0.01° latitude difference at the same longitude gives 0.01 ×
        // 111132.874 ≈ 1111.33 m.
        distance = distance * htm_coefficient;

        return (float) distance;
    }

    /**
     * Ignores this instance entirely and widens from.distanceTo(to) to double.
     */
    public double distanceBetween(final Position from, final Position to) {
        return from.distanceTo(to);
    }

    @Override
    public final float distanceTo(final Position to) {
        if (equals(to) == true) {
            return 0.0f;
        }

        final double lat1 = MathLib.toRadians(_latLng.lat);
        final double lon1 = MathLib.toRadians(_latLng.lng);
        final LatLng to_latlng = to.latLng();
        final double lat2 = MathLib.toRadians(to_latlng.lat);
        final double lon2 = MathLib.toRadians(to_latlng.lng);

        final double L = lon2 - lon1;

        // Reduced latitudes again, here via atan then sin and cos, so U1 and U2 lie in (−90°,
        // 90°).
        final double tanU1 = (1 - flattening) * Math.tan(lat1);
        final double U1 = MathLib.atan(tanU1);
        final double sinU1 = Math.sin(U1);
        final double cosU1 = Math.cos(U1);

        final double tanU2 = (1 - flattening) * Math.tan(lat2);
        final double U2 = MathLib.atan(tanU2);
        final double sinU2 = Math.sin(U2);
        final double cosU2 = Math.cos(U2);

        double sinSigma = 0;
        double cosSigma = 0;

        double k1 = 0;
        double A = 0;
        double B = 0;
        double deltaSigma = 0;

        final double sinU1sinU2 = sinU1 * sinU2;
        final double cosU1sinU2 = cosU1 * sinU2;
        final double sinU1cosU2 = sinU1 * cosU2;
        final double cosU1cosU2 = cosU1 * cosU2;

        double lambda = L;

        double lambdaPrime = lambda;
        double sigma = 0;

        double sinAlpha = 0;
        double cosSqAlpha = 0;
        double cos2SigmaM = 0;
        double C = 0;

        double alpha = 0;

        double epsilon;

        int iterations = 0;
        do {
            lambdaPrime = lambda;

            final double sinLambda = Math.sin(lambda);
            final double cosLambda = Math.cos(lambda);

            final double sinSqSigma = cosU2 * sinLambda * cosU2 * sinLambda + (cosU1sinU2 - sinU1cosU2 * cosLambda) * (cosU1sinU2
                                                                                                                        - sinU1cosU2 * cosLambda);
            sinSigma = Math.sqrt(sinSqSigma);

            cosSigma = sinU1sinU2 + cosU1cosU2 * cosLambda;
            sigma = atan2(sinSigma, cosSigma);
            // Coincident points give sinSigma = 0; sinAlpha is then forced to 0 instead of
            // dividing by zero.
            if (sinSigma == 0.0) {
                sinAlpha = 0.0;
            } else {
                sinAlpha = cosU1cosU2 * sinLambda / sinSigma;
            }

            alpha = MathLib.asin(sinAlpha);
            cosSqAlpha = Math.cos(alpha);
            cosSqAlpha *= cosSqAlpha;

            // A purely equatorial line makes cos²α zero. cos2SigmaM is set to 0 rather than
            // dividing by it.
            if (cosSqAlpha == 0) {
                cos2SigmaM = 0.0;
            } else {
                cos2SigmaM = cosSigma - 2 * sinU1sinU2 / cosSqAlpha;
            }

            k1 = cosSqAlpha * eccentricitySquaredRatio;

            final double cos2SigmaMSq = cos2SigmaM * cos2SigmaM;

            A = 1 + (k1 / 16384) * (4096 + k1 * (-768 + k1 * (320 - 175 * k1)));
            B = (k1 / 1024) * (256 + k1 * (-128 + k1 * (74 - 47 * k1)));

            deltaSigma = B * sinSigma * (cos2SigmaM + (B / 4) * (cosSigma * (-1 + 2 * cos2SigmaMSq) - (B / 6) * cos2SigmaM
                                                                                                      * (-3 + 4 * sinSqSigma) * (-3 + 4 * cos2SigmaMSq)));

            C = (flattening / 16) * cosSqAlpha * (4 + flattening * (4 - 3 * cosSqAlpha));
            lambda = L + (1 - C) * flattening * sinAlpha * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2
                                                                                                                  * cos2SigmaMSq)));

            // Relative change of λ, falling back to the absolute change when λ is 0. Two points on
            // one meridian keep L = 0 and sinAlpha = 0, so λ stays 0 and the loop stops on its
            // third pass.
            epsilon = (lambda == 0.0 ? MathLib.abs(lambda - lambdaPrime) : MathLib.abs((lambda - lambdaPrime) / lambda));

            // stop once lambda has converged
            if ((iterations > 1) && (epsilon < 1E-13)) {
                break;
            }

        } while (++iterations < 10);

        // Example: on the equator 1° apart, λ settles at L/(1 − f), σ equals it, and A ≈ 1 with ΔΣ
        // ≈ 0. The result is then b·L/(1 − f) = a·L ≈ 111,319 m, against 111,134 m from
        // distanceToFast.
        return (float) (semiMinorAxis * A * (sigma - deltaSigma));
    }

    @Override
    public final float bearingTo(final Position to) {
        // Delegates with this instance as the start point.
        return bearingBetween(this, to);
    }

    public final float bearingBetween(final Position from, final Position to) {
        // Equal positions give 0 straight away. Otherwise the same λ iteration as distanceTo runs,
        // without A and B, for up to 20 passes.
        if (from.equals(to) == true) {
            return 0.0f;
        }

        final double lat1 = MathLib.toRadians(from.latLng().lat);
        final double lon1 = MathLib.toRadians(from.latLng().lng);

        final double lat2 = MathLib.toRadians(to.latLng().lat);
        final double lon2 = MathLib.toRadians(to.latLng().lng);

        final double L = lon2 - lon1;

        final double tanU1 = (1 - flattening) * Math.tan(lat1);
        final double U1 = MathLib.atan(tanU1);
        final double sinU1 = Math.sin(U1);
        final double cosU1 = Math.cos(U1);

        final double tanU2 = (1 - flattening) * Math.tan(lat2);
        final double U2 = MathLib.atan(tanU2);
        final double sinU2 = Math.sin(U2);
        final double cosU2 = Math.cos(U2);

        double sinAlpha = 0;
        double cosSqAlpha = 0;
        double cosSigma = 0;
        double cos2SigmaM = 0;

        double sinSigma = 0;
        double sigma = 0;

        double sinLambda = 0;
        double cosLambda = 0;
        double lambda = 0;

        final double sinU1sinU2 = sinU1 * sinU2;
        final double cosU1sinU2 = cosU1 * sinU2;
        final double sinU1cosU2 = sinU1 * cosU2;
        final double cosU1cosU2 = cosU1 * cosU2;

        double epsilon;

        lambda = L;

        // Stays true unless the convergence branch clears it; when still true after 20 passes, the
        // fallback below replaces the azimuth.
        boolean iterationLimitHasBeenReached = true;
        for (int iterations = 0; iterations < 20; ++iterations) {
            final double lambdaPrime = lambda;

            sinLambda = Math.sin(lambda);
            cosLambda = Math.cos(lambda);

            sinSigma = cosU2 * sinLambda * cosU2 * sinLambda + (cosU1sinU2 - sinU1cosU2 * cosLambda) * (cosU1sinU2 - sinU1cosU2
                                                                                                         * cosLambda);
            sinSigma = Math.sqrt(sinSigma);

            cosSigma = sinU1sinU2 + cosU1cosU2 * cosLambda;

            sigma = atan2(sinSigma, cosSigma);
            sinAlpha = (sinSigma == 0.0 ? 0.0 : cosU1cosU2 * sinLambda / sinSigma);

            final double alpha = MathLib.asin(sinAlpha);
            cosSqAlpha = Math.cos(alpha);
            cosSqAlpha *= cosSqAlpha;

            cos2SigmaM = (cosSqAlpha == 0 ? 0.0 : cosSigma - 2 * sinU1sinU2 / cosSqAlpha);

            final double cos2SigmaMSq = cos2SigmaM * cos2SigmaM;

            final double C = (flattening / 16) * cosSqAlpha * (4 + flattening * (4 - 3 * cosSqAlpha));

            lambda = L + (1 - C) * flattening * sinAlpha * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2
                                                                                                                   * cos2SigmaMSq)));
            epsilon = (lambda == 0.0 ? MathLib.abs(lambda - lambdaPrime)
                                     : MathLib.abs((lambda - lambdaPrime) / lambda));

            if ((iterations > 1) && (epsilon < 1E-13)) {
                iterationLimitHasBeenReached = false;
                break;

            }
        }

        double bearing = 0.0;

        // Fallback when λ never converged: 180 if the start is north of the target, 0 if it is
        // south, and NaN when the latitudes are equal.
        if (iterationLimitHasBeenReached == true) {
            if (lat1 > lat2) {
                bearing = 180.0;
            } else if (lat1 < lat2) {
                bearing = 0.0;
            } else {
                bearing = Float.NaN;
            }
        } else {
            // Forward azimuth, shifted into [0, 2π). Example: from (0,0) to (0,1) it gives
            // atan2(+, 0) = π/2, so 90°. To (0,−1) it gives −π/2 + 2π, so 270°. To (1,0), λ is 0,
            // so 0°.
            final double fwdAz = atan2(cosU2 * Math.sin(lambda), cosU1sinU2 - sinU1cosU2 * Math.cos(lambda));
            bearing = fwdAz;
            if (bearing < 0.0) {
                bearing += 2.0D * Math.PI;
            }

            bearing = MathLib.toDegrees(bearing);
        }

        // A tiny negative azimuth plus 2π can round to exactly 360, which is folded back to 0
        // here.
        if (bearing >= 360.0) {
            bearing -= 360.0;
        }
        return (float) (bearing);
    }

    /**
     * Output record owned by the caller. measureTo overwrites both fields on every call, so one
     * holder can be reused; bearing is in degrees and distance in meters.
     */
    public final static class MeasureHolder {
        public double bearing;

        public double distance;
    }

    @Override
    public final void measureTo(final Position to, final double epsilon, final MeasureHolder holder) {
        if (equals(to) == true) {
            holder.distance = 0.0;
            holder.bearing = 0.0;
            return;
        }

        final double lat1 = MathLib.toRadians(_latLng.lat);
        final double lon1 = MathLib.toRadians(_latLng.lng);
        final LatLng to_latlng = to.latLng();
        final double lat2 = MathLib.toRadians(to_latlng.lat);
        final double lon2 = MathLib.toRadians(to_latlng.lng);

        final double L = lon2 - lon1;

        final double tanU1 = (1 - flattening) * Math.tan(lat1);
        final double U1 = MathLib.atan(tanU1);
        final double sinU1 = Math.sin(U1);
        final double cosU1 = Math.cos(U1);

        final double tanU2 = (1 - flattening) * Math.tan(lat2);
        final double U2 = MathLib.atan(tanU2);
        final double sinU2 = Math.sin(U2);
        final double cosU2 = Math.cos(U2);

        double sinSigma = 0;
        double cosSigma = 0;

        double k1 = 0;
        double A = 0;
        double B = 0;
        double deltaSigma = 0;

        final double sinU1sinU2 = sinU1 * sinU2;
        final double cosU1sinU2 = cosU1 * sinU2;
        final double sinU1cosU2 = sinU1 * cosU2;
        final double cosU1cosU2 = cosU1 * cosU2;

        double lambda = L;

        double lambdaPrime = lambda;
        double sigma = 0;

        double sinAlpha = 0;
        double cosSqAlpha = 0;
        double cos2SigmaM = 0;
        double C = 0;

        double alpha;

        int iterations = 0;

        boolean iterationLimitHasBeenReached = true;

        do {
            lambdaPrime = lambda;

            final double sinLambda = Math.sin(lambda);
            final double cosLambda = Math.cos(lambda);

            final double sinSqSigma = cosU2 * sinLambda * cosU2 * sinLambda + (cosU1sinU2 - sinU1cosU2 * cosLambda) * (cosU1sinU2
                                                                                                                        - sinU1cosU2 * cosLambda);
            sinSigma = Math.sqrt(sinSqSigma);

            cosSigma = sinU1sinU2 + cosU1cosU2 * cosLambda;
            sigma = atan2(sinSigma, cosSigma);
            if (sinSigma == 0.0) {
                sinAlpha = 0.0;
            } else {
                sinAlpha = cosU1cosU2 * sinLambda / sinSigma;
            }

            alpha = MathLib.asin(sinAlpha);
            cosSqAlpha = Math.cos(alpha);
            cosSqAlpha *= cosSqAlpha;

            if (cosSqAlpha == 0) {
                cos2SigmaM = 0.0;
            } else {
                cos2SigmaM = cosSigma - 2 * sinU1sinU2 / cosSqAlpha;
            }

            k1 = cosSqAlpha * eccentricitySquaredRatio;

            final double cos2SigmaMSq = cos2SigmaM * cos2SigmaM;

            A = 1 + (k1 / 16384) * (4096 + k1 * (-768 + k1 * (320 - 175 * k1)));
            B = (k1 / 1024) * (256 + k1 * (-128 + k1 * (74 - 47 * k1)));

            deltaSigma = B * sinSigma * (cos2SigmaM + (B / 4) * (cosSigma * (-1 + 2 * cos2SigmaMSq) - (B / 6) * cos2SigmaM
                                                                                                      * (-3 + 4 * sinSqSigma) * (-3 + 4 * cos2SigmaMSq)));

            C = (flattening / 16) * cosSqAlpha * (4 + flattening * (4 - 3 * cosSqAlpha));
            lambda = L + (1 - C) * flattening * sinAlpha * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2
                                                                                                                  * cos2SigmaMSq)));

            final double lambdaChange = (lambda == 0.0 ? MathLib.abs(lambda - lambdaPrime)
                                                       : MathLib.abs((lambda - lambdaPrime) / lambda));

            // lambdaChange is compared with the caller's epsilon, so a larger epsilon trades
            // accuracy for fewer passes. At least three passes still run.
            if ((iterations > 1) && (lambdaChange < epsilon)) {
                iterationLimitHasBeenReached = false;
                break;
            }

        } while (++iterations < 10);

        double bearing = 0.0;

        if (iterationLimitHasBeenReached == true) {
            if (lat1 > lat2) {
                bearing = 180.0;
            } else if (lat1 < lat2) {
                bearing = 0.0;
            } else {
                bearing = Float.NaN;
            }
        } else {
            final double fwdAz = atan2(cosU2 * Math.sin(lambda), cosU1sinU2 - sinU1cosU2 * Math.cos(lambda));
            bearing = fwdAz;
            if (bearing < 0.0) {
                bearing += 2.0 * Math.PI;
            }

            bearing = MathLib.toDegrees(bearing);
        }

        if (bearing >= 360.0) {
            bearing = bearing - 360.0;
        }

        holder.bearing = bearing;

        // The distance is taken from the last pass even when the bearing fell back, matching
        // distanceTo.
        final double distance = semiMinorAxis * A * (sigma - deltaSigma);

        holder.distance = distance;

    }

    /**
     * Signed distance of offset from the great circle running start→end, on the mean-radius sphere
     * but fed with ellipsoid bearings and distances. It is positive when offset lies clockwise of
     * the course. Example: a northward course with offset 1000 m due east gives
     * R·asin(sin(1000/R)) ≈ 1000 m.
     */
    public static final double crossTrackDistance(final Position start, final Position offset, final Position end) {
        final double bearing12 = MathLib.toRadians(start.bearingTo(end));
        final double distance13 = start.distanceTo(offset);
        final double bearing13 = MathLib.toRadians(start.bearingTo(offset));

        final double angularDistanceSinceStart = Math.sin(distance13 / wgs84_r_avg_m);
        final double dXt = wgs84_r_avg_m * MathLib.asin(angularDistanceSinceStart * Math.sin(bearing13 - bearing12));

        return dXt;
    }

    /**
     * Measures from whichever of start and end is farther from p. When p is nearer start, the
     * along-track distance is measured from end and subtracted from the total length s.
     */
    public static final double alongTrackDistanceOld(final Position start, final Position p, final Position end) {
        final double s01 = start.distanceTo(p);
        final double s12 = end.distanceTo(p);
        final double s = start.distanceTo(end);
        final double s23 = (s01 < s12 ? s12 : s01);

        final double xtDistance = crossTrackDistance(start, p, end);

        final double atDistance = wgs84_r_avg_m * MathLib.acos((Math.cos(s23 / wgs84_r_avg_m) / Math.cos(xtDistance / wgs84_r_avg_m)));

        return ((s01 < s12) ? -(atDistance - s) : atDistance);
    }

    /**
     * The magnitude comes from acos(cos(d13/R) / cos(xt/R)). dir then negates it when p lies
     * behind start relative to end. Example: p 500 m on the course gives xt = 0 and at ≈ 500, or
     * −500 if p is 500 m back along the opposite bearing.
     */
    public static final double alongTrackDistance(final Position start, final Position p, final Position end) {
        final double distance13 = start.distanceTo(p);

        final double xtDistance = crossTrackDistance(start, p, end);

        double atDistance = wgs84_r_avg_m * MathLib.acos((Math.cos(distance13 / wgs84_r_avg_m) / Math.cos(xtDistance / wgs84_r_avg_m)));

        if (dir(start, p, end) < 0) {
            atDistance = -atDistance;
        }

        return atDistance;
    }

    public static final double alongTrackDistanceO(final Position start, final Position p, final Position end) {
        final double distance13 = start.distanceTo(p);

        final double xtDistance = crossTrackDistance(start, p, end);

        double atDistance = wgs84_r_avg_m * MathLib.acos((Math.cos(distance13 / wgs84_r_avg_m) / Math.cos(xtDistance / wgs84_r_avg_m)));

        // dirOld gives the sign from the three unit vectors' dot products.
        if (dirOld(start, p, end) < 0.0) {
            atDistance = -atDistance;
        }
        return atDistance;
    }

    /**
     * a lies in (−360, 360). The result is −1 when the two bearings differ by 90–270° in either
     * direction, the boundaries included, and 1 otherwise. Example: 350 − 10 = 340 gives 1, since
     * the bearings are only 20° apart; 10 − 200 = −190 gives −1.
     */
    public static final double dir(final Position point1, final Position point2, final Position point3) {
        final double bearing13 = point1.bearingTo(point3);
        final double bearing12 = point1.bearingTo(point2);
        final double a = bearing13 - bearing12;
        if (-270.0 <= a && a <= -90.0) {
            return -1.0;
        }
        if (90.0 <= a && a <= 270.0) {
            return -1.0;
        }
        return 1.0;
    }

    public static final double dirOld(final Position point1, final Position point2, final Position point3) {
        // Converts the three positions to unit vectors and combines their dot products:
        // v1 · v2 = x1*x2 + y1*y2 + z1*z2

        final double lat1 = MathLib.toRadians(point1.latLng().lat);
        final double lng1 = MathLib.toRadians(point1.latLng().lng);

        final double u[] = sphericalPolarToUnitCartesianCoords(lat1, lng1);

        final double lat2 = MathLib.toRadians(point2.latLng().lat);
        final double lng2 = MathLib.toRadians(point2.latLng().lng);
        final double v[] = sphericalPolarToUnitCartesianCoords(lat2, lng2);

        final double lat3 = MathLib.toRadians(point3.latLng().lat);
        final double lng3 = MathLib.toRadians(point3.latLng().lng);
        final double w[] = sphericalPolarToUnitCartesianCoords(lat3, lng3);

        final double a = dotProduct(v, w);
        final double b = dotProduct(u, v);
        final double c = dotProduct(u, w);

        // Because u is a unit vector, v·w − (u·v)(u·w) is the dot product of v and w with their u
        // components removed. It is positive when point2 and point3 lie less than 90° apart as
        // seen from point1.
        return a - (b * c);
    }

    /**
     * Inputs are in radians. Example: lat 0, lng 0 gives (1, 0, 0); lat π/2 gives approximately
     * (0, 0, 1).
     */
    public static final double[] sphericalPolarToUnitCartesianCoords(final double lat, final double lng) {
        // convert latitude and longitude in radians to a Cartesian unit vector
        final double sinLng = Math.sin(lng);
        final double cosLat = Math.cos(lat);
        final double sinLat = Math.sin(lat);
        final double cosLng = Math.cos(lng);

        final double[] cartesian = { cosLat * cosLng, cosLat * sinLng, sinLat, };

        return cartesian;
    }

    /**
     * Both arrays need at least three entries; only the first three are used, and shorter arrays
     * throw ArrayIndexOutOfBoundsException.
     */
    public static final double dotProduct(final double value1[], final double value2[]) {
        // calculates the dot product of two vectors
        return value1[0] * value2[0] + value1[1] * value2[1] + value1[2] * value2[2];
    }

    /**
     * Any MathLib.atan2 result above π is moved down one turn, so 3π/2 would come back as −π/2.
     */
    static public final double atan2(final double y, final double x) {
        double result = MathLib.atan2(y, x);
        if (result > Math.PI) {
            result -= 2.0 * Math.PI;
        }
        return result;
    }
}
