// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.event.vehicle;

import org.bukkit.Location;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Event;

/** A vehicle moved; it already stands at the new location. */
public class VehicleMoveEvent extends Event {
    private final Vehicle vehicle;
    private final Location from;

    public VehicleMoveEvent(Vehicle vehicle, Location from) {
        this.vehicle = vehicle;
        this.from = from;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public Location getFrom() {
        return from;
    }
}
