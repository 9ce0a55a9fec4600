package app.layout.elements;

/**
 * A side an edge end may connect to, and the cost of using it.
 */
public class PortCandidate {
    private final byte side;
    private final double cost;

    public PortCandidate(byte side, double cost) {
        this.side = side;
        this.cost = cost;
    }

    public byte getSide() {
        return side;
    }

    public double getCost() {
        return cost;
    }

    public String toString() {
        return "PortCandidate(side=" + side + ", cost=" + cost + ")";
    }
}
