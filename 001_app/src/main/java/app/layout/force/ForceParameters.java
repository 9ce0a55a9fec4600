/*
 * Exposes minimum and maximum force and a position whose x and y are settable.
 */
package app.layout.force;

interface ForceParameters {
    double getMaxForce();

    double getMinForce();

    double getX();

    void setX(double x);

    double getY();

    void setY(double y);

    double getZ();
}
