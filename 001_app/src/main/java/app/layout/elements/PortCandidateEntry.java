/*
 * Pairs a port candidate with a connection count and remembers the count it started with.
 */
package app.layout.elements;

/**
 * Contains a port candidate and the number of
 * connections currently assigned to it.
 */
final class PortCandidateEntry implements CandidateEntry {
   
   PortCandidate candidate;
   int connections;
   int initialConnections;
   
   /**
    * Both counts start equal, and getConnections reports only the current one.
    */
   PortCandidateEntry(PortCandidate candidate, int connections) {
      this.candidate = candidate;
      initialConnections = connections;
      this.connections = connections;
   }
   
   /**
    * The copy starts from the source's initial count, not its current one, so an entry whose
    * connections went from 3 to 5 copies as 3.
    */
   public PortCandidateEntry(PortCandidateEntry copy) {
      this(copy.candidate, copy.initialConnections);
   }

   public int getConnections() {
      return connections;
   }
   
   public PortCandidate getCandidate() {
      return candidate;
   }
   
   public String toString() {
      StringBuffer stringBuffer = new StringBuffer("PortCandidateSet.Entry(candidate=");
      stringBuffer.append(candidate);
      stringBuffer.append(", connections=");
      stringBuffer.append(connections);
      stringBuffer.append(')');
      return stringBuffer.toString();
   }
}
