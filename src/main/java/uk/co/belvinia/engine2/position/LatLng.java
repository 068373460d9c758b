/*
 * Mutable pair of latitude and longitude doubles with value equality, so it can serve as a hash
 * key and prints as "(lat, lng)". Both fields are public and writable, so changing one after the
 * object is placed in a hashed collection changes its hash.
 */
package uk.co.belvinia.engine2.position;

public final class LatLng {
    public double lat;
    public double lng;

    public double getLat(){
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Double.hashCode is derived from the same bit pattern that equals compares, so the two
        // agree: 0.0 and -0.0 differ, and NaN equals NaN.
        result = prime * result + Double.valueOf(lat).hashCode();
        result = prime * result + Double.valueOf(lng).hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LatLng other = (LatLng) obj;
        if (Double.doubleToLongBits(lat)!=Double.doubleToLongBits(other.lat))
            return false;
        // Longitude compares bit patterns too, in line with hashCode.
        if (Double.doubleToLongBits(lng)!=Double.doubleToLongBits(other.lng))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "(" + lat + ", " + lng + ")";
    }
}
