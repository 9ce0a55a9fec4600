/*
 * Wraps a provider of port side constraints per edge and returns each constraint remapped for the
 * owner's current layout orientation. Null constraints and constraints at any side pass through
 * untouched. Otherwise the side is translated by a fixed table, chosen by orientation and by
 * whether the owner reports that orientation as mirrored, and the strong flag is kept. Side values
 * other than 1, 2, 4 and 8, and orientation values outside 0 to 3, leave the constraint unchanged.
 */
package app.layout.elements;

import app.lookup.DataProvider;
import app.util.DataProviderAdapter;

class MirroredPortMap extends DataProviderAdapter {
    DataProvider source;

    private final OrientationHandler owner;

    MirroredPortMap(OrientationHandler owner, DataProvider source) {
        this.owner = owner;
        this.source = source;
    }

    public Object get(Object edge) {
        PortSideConstraint result = (PortSideConstraint) source.get(edge);
        if (result == null || result.isAtAnySide()) {
            return result;
        }

        // The flag is read once so that every rebuilt constraint keeps whether the original was
        // strong.
        boolean origin = result.isStrong();

        byte layoutOrientation = owner.getLayoutOrientation();

        // Mirrored tables: orientation 0 swaps 4 and 8 and keeps 1 and 2; orientation 2 swaps 1
        // and 2 and keeps 4 and 8; orientation 1 maps 1 to 8, 2 to 4, 4 to 2 and 8 to 1;
        // orientation 3 maps 1 to 4, 2 to 8, 4 to 1 and 8 to 2.
        if (owner.isMirrored(layoutOrientation)) {
            switch (layoutOrientation) {
                case 0:
                    switch (result.getSide()) {
                        case 1:
                            // Unchanged sides return the source's own instance rather than a newly
                            // created constraint.
                            return result;
                        case 2:
                            return result;
                        case 4:
                            return PortSideConstraint.create((byte) 8, origin);
                        case 8:
                            return PortSideConstraint.create((byte) 4, origin);
                    }
                    // An unlisted side breaks out here and reaches the final return of the
                    // unchanged constraint.
                    break;
                case 1:
                    switch (result.getSide()) {
                        case 1:
                            return PortSideConstraint.create((byte) 8, origin);
                        case 2:
                            return PortSideConstraint.create((byte) 4, origin);
                        case 4:
                            return PortSideConstraint.create((byte) 2, origin);
                        case 8:
                            return PortSideConstraint.create((byte) 1, origin);
                    }
                    break;
                case 2:
                    switch (result.getSide()) {
                        case 1:
                            return PortSideConstraint.create((byte) 2, origin);
                        case 2:
                            return PortSideConstraint.create((byte) 1, origin);
                        case 4:
                            return result;
                        case 8:
                            return result;
                    }
                    break;
                case 3:
                    switch (result.getSide()) {
                        case 1:
                            return PortSideConstraint.create((byte) 4, origin);
                        case 2:
                            return PortSideConstraint.create((byte) 8, origin);
                        case 4:
                            return PortSideConstraint.create((byte) 1, origin);
                        case 8:
                            return PortSideConstraint.create((byte) 2, origin);
                    }
                    break;
            }
        } else {
            // Unmirrored tables: orientation 0 keeps every side; orientation 2 swaps 1 with 2 and
            // 4 with 8; orientation 1 maps 1 to 4, 2 to 8, 4 to 2 and 8 to 1; orientation 3 maps 1
            // to 8, 2 to 4, 4 to 1 and 8 to 2. For example, a strong side 1 under unmirrored
            // orientation 1 becomes a strong side 4.
            switch (layoutOrientation) {
                case 1:
                    switch (result.getSide()) {
                        case 1:
                            return PortSideConstraint.create((byte) 4, origin);
                        case 2:
                            return PortSideConstraint.create((byte) 8, origin);
                        case 4:
                            return PortSideConstraint.create((byte) 2, origin);
                        case 8:
                            return PortSideConstraint.create((byte) 1, origin);
                    }
                    break;
                case 2:
                    switch (result.getSide()) {
                        case 1:
                            return PortSideConstraint.create((byte) 2, origin);
                        case 2:
                            return PortSideConstraint.create((byte) 1, origin);
                        case 4:
                            return PortSideConstraint.create((byte) 8, origin);
                        case 8:
                            return PortSideConstraint.create((byte) 4, origin);
                    }
                    break;
                case 3:
                    switch (result.getSide()) {
                        case 1:
                            return PortSideConstraint.create((byte) 8, origin);
                        case 2:
                            return PortSideConstraint.create((byte) 4, origin);
                        case 4:
                            return PortSideConstraint.create((byte) 1, origin);
                        case 8:
                            return PortSideConstraint.create((byte) 2, origin);
                    }
                    break;
                case 0:
                    // the constraint stays unchanged
            }
        }
        // This is reached for unmirrored orientation 0 and for any side or orientation value that
        // the tables do not list.
        return result;
    }
}
