/*
 * Builds a session context over license requests: the constructor walks a request collection read
 * from the host and stores each request under the node it reports. Later lookups cast what a map
 * field yields for a node to LicenseRequest before calling into it. Collaborator fields and
 * methods are reached through ReflectionHelper by a numeric id plus the caller's seed.
 * InvocationTargetException is unwrapped to its target, and sneakyThrow rethrows checked
 * exceptions unchecked. scheduleSync runs runDeferred on the application executor, which drives
 * the host through prepare, start, force or filter, and a completion call, with accepts as the
 * filter.
 */
package com.intellij.ide.session2;

import com.intellij.account.agreements.AgreementComponent;
import com.intellij.ide.session.AssetFlags;
import com.intellij.ide.session.Descriptor;
import com.intellij.ide.session.Handle;
import com.intellij.ide.session.Node2;
import com.intellij.ide.session.SessionHandle;
import com.intellij.ide.dialogs.NodeKey;
import com.intellij.ide.dialogs.SessionContext;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.concurrency.AppExecutorUtil;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * The seed arguments on the interface methods serve two purposes. They feed the ReflectionHelper
 * lookups, and XOR with per-call constants turns them into the seeds handed on to collaborators.
 * The same input seed therefore yields the same derived seeds on every call.
 */
final class ReflectiveSyncHandler extends BaseSession implements SessionContext {
   private final Node2 owner;
   @NotNull
   private final NodeKey key;
   private final Descriptor descriptor;
   /**
    * Typed map from node to license request, created empty with each instance. Under HashMap
    * semantics, a second put for an equal node replaces the first request.
    */
   private final Map<Node2, LicenseRequest> entries = new HashMap<Node2, LicenseRequest>();
   /**
    * Assigned before the try block, so it is set even if the reflective reads that follow throw.
    * The constructor itself reads the requests from the host argument.
    */
   final AssetHost host;
   /**
    * Encrypted string table published by the static initializer. decodeString reads entries from
    * it by slot and does not write it.
    */
   private static final String[] encodedStrings;
   /**
    * Lazily filled cache that parallels encodedStrings and is created with eight slots in the
    * static initializer. A slot stays null until decodeString first decodes it.
    */
   private static final String[] decodedStrings;

   /**
    * Calls the superclass, rejects a null key, then loads requests. The requests object is read
    * from a field of the host argument, and a no-arg call on it yields an Iterator. Each step
    * makes one call that reports whether more elements remain and another that returns the
    * element. Each element is cast to LicenseRequest, asked for its node with nodeSeed, and stored
    * under that node. A failure escapes unchecked through sneakyThrow, and construction does not
    * complete.
    */
   ReflectiveSyncHandler(AssetHost host, @NotNull long seed, @NotNull Node2 owner,
         @NlsContexts.DetailedDescription NodeKey key,
         @NlsContexts.DetailedDescription Descriptor descriptor, String name) {
      // Java requires the superclass call first. The null-key check after it still runs before any
      // field of this class is assigned.
      super(host, name);
      // Derived by XOR with a fixed constant, so the node query on each request gets its own seed.
      // A given constructor seed always gives the same nodeSeed.
      long nodeSeed = seed ^ 0x7c081c0dbd24L;
      // Read once, it steers the loop below. With null flags the loop runs until the iterator is
      // exhausted; otherwise it stops after one element.
      AssetFlags[] flags = AssetHost.flags();
      // failWithMessage throws on every path, so a null key ends construction here. With null
      // flags, kind 0 leads to its IllegalArgumentException branch.
      if (key == null) {
         failWithMessage(0);
      }

      this.host = host;

      try {
         this.owner = owner;
         this.key = key;
         this.descriptor = descriptor;
         Object requests = ReflectionHelper.field(-896251780409928801L, seed).get(host);
         Object[] iteratorArgs = ReflectionHelper.noArgs();
         Method iteratorMethod = ReflectionHelper.method(-933945600644504210L, seed);
         Iterator iterator;
         try {
            // InvocationTargetException only wraps what the invoked method threw. Rethrowing its
            // target lets callers see the original exception type. The same unwrapping follows the
            // reflective invokes throughout this class.
            iterator = (Iterator) iteratorMethod.invoke(requests, iteratorArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         do {
            Object[] hasNextArgs = ReflectionHelper.noArgs();
            Method hasNextMethod = ReflectionHelper.method(-933268073155810643L, seed);
            boolean hasNext;
            try {
               hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            // The constructor's normal exit is this return, taken once the iterator reports no
            // more elements. An empty collection returns on the first check with nothing stored.
            if (!hasNext) {
               return;
            }

            Object[] nextArgs = ReflectionHelper.noArgs();
            Method nextMethod = ReflectionHelper.method(-933182452840710433L, seed);
            Object next;
            try {
               next = nextMethod.invoke(iterator, nextArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            // Elements are cast without a check, so an element that is not a LicenseRequest fails
            // construction with ClassCastException.
            LicenseRequest request = (LicenseRequest) next;
            Object entryMap = ReflectionHelper.field(-1126535977147681463L, seed).get(this);
            Object[] nodeArgs = ReflectionHelper.args(nodeSeed);
            Method nodeMethod = ReflectionHelper.method(-895682505700305943L, seed);
            Object requestNode;
            try {
               // The key for storage comes from the request itself, called with nodeSeed, rather
               // than from the owner or key arguments.
               requestNode = nodeMethod.invoke(request, nodeArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            Object[] putArgs = ReflectionHelper.args(requestNode, request);
            Method putMethod = ReflectionHelper.method(-882307902329678223L, seed);
            try {
               // Stores the node and request pair on the object just read from a field of this
               // instance. The invoke's return value is discarded.
               putMethod.invoke(entryMap, putArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         } while (flags == null);

      } catch (Throwable e) {
         // Checked exceptions from reflection, and from the invoked code, leave the constructor
         // without a throws clause because sneakyThrow hides their type.
         throw sneakyThrow(e);
      }
   }

   /**
    * Returns a cached Node2 field when present and computes one otherwise. With non-null flags the
    * cached value is returned even if it is null. With null flags, a null cache falls through to a
    * method invoked on this object with fallbackSeed, and that result is returned without being
    * stored back.
    */
   @Override
   public Node2 nodeFor(long seed) {
      try {
         long fallbackSeed = seed ^ 0x560f73dc6a04L;
         AssetFlags[] flags = AssetHost.flags();
         Node2 cached = (Node2) ReflectionHelper.field(6724004019116725925L, seed).get(this);
         AssetFlags[] flagsCopy = flags;
         Node2 result;
         try {
            result = cached;
            if (flagsCopy != null) {
               return result;
            }

            if (result != null) {
               return cached;
            }
         } catch (IllegalArgumentException e) {
            // passThrough returns its argument unchanged, so this rethrows the very same
            // IllegalArgumentException. Other catch blocks in this class use it the same way.
            throw passThrough(e);
         }

         // Reached only with null flags and a null cached field. The computed node comes from a
         // call on this object.
         Object[] fallbackArgs = ReflectionHelper.args(fallbackSeed);
         Method fallbackMethod = ReflectionHelper.method(6724040210605945300L, seed);
         try {
            result = (Node2) fallbackMethod.invoke(this, fallbackArgs);
            return result;
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Reassembles a 64-bit seed from its three parts, then reads a NodeKey field with that seed and
    * returns it. A null field triggers a static method invoked with the argument 1 before the
    * return.
    */
   @Override
   public @NotNull NodeKey keyFor(int high, short middle, char low) {
      try {
         // Packs high into bits 32-63, middle into bits 16-31 and low into bits 0-15, with each
         // shift pair clearing sign extension. Example: high 1, middle 2, low 3 give
         // 0x0000_0001_0002_0003. A middle of (short) -1 becomes 0xFFFF in bits 16-31 only, not
         // ones across the top half.
         long seed = (long) high << 32 | (long) middle << 48 >>> 32 | (long) low << 48 >>> 48;
         try {
            NodeKey result = (NodeKey) ReflectionHelper.field(-6644501757219282426L, seed).get(this);
            if (result == null) {
               Object[] failArgs = ReflectionHelper.args(1);
               Method failMethod = ReflectionHelper.method(-6644884110091172299L, seed);
               try {
                  failMethod.invoke(null, failArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }

            return result;
         } catch (IllegalArgumentException e) {
            throw passThrough(e);
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Provides no fallback of its own and returns null for any seed.
    */
   @Override
   public Node2 fallbackNode(long seed) {
      return null;
   }

   /**
    * Packs its seed the same way keyFor does. It reads a source field, makes a no-arg call on it,
    * and passes that result to a static method whose return comes back as a Collection.
    */
   @Override
   public Collection collectItems(int high, short middle, char low) {
      try {
         long seed = (long) high << 32 | (long) middle << 48 >>> 32 | (long) low << 48 >>> 48;
         Object source = ReflectionHelper.field(5507203167003642233L, seed).get(this);
         Object[] valuesArgs = ReflectionHelper.noArgs();
         Method valuesMethod = ReflectionHelper.method(5731572155936695612L, seed);
         Object values;
         try {
            values = valuesMethod.invoke(source, valuesArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         Object[] copyArgs = ReflectionHelper.args(values);
         Method copyMethod = ReflectionHelper.method(5731614123855094651L, seed);
         try {
            // Invoked with a null receiver, so the resolved method has to be static. Its single
            // argument is the values object produced just above.
            return (Collection) copyMethod.invoke(null, copyArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Builds a SessionHandle for a node that has a request, and returns null for one that has none.
    * The handle comes from the request via the split handleSeed, and a state object from the
    * request via stateSeed. A boolean then comes from that state via flagSeed. The SessionHandle
    * gets the literal true and that boolean as its last two arguments.
    */
   @Override
   public SessionHandle createDescriptor(Node2 node, long seed) {
      try {
         long handleSeed = seed ^ 0x4952e6f466fbL;
         // Splits handleSeed into bits 32-63, 16-31 and 0-15, the inverse of the packing in
         // keyFor. Example: 0x0000_1234_5678_9ABC gives high 0x1234, middle 0x5678 and low 0x9ABC.
         // The casts at the call keep middle and low within 16 bits.
         int handleHigh = (int) (handleSeed >>> 32);
         int handleMiddle = (int) (handleSeed << 32 >>> 48);
         int handleLow = (int) (handleSeed << 48 >>> 48);
         // The remaining seeds are derived up front, each by XOR with its own constant. Each
         // collaborator call below therefore receives its own seed argument.
         long stateSeed = seed ^ 0x23ef4ceed712L;
         long flagSeed = seed ^ 0x4c4a5dbb4491L;
         long descriptorSeed = seed ^ 0x3e726fa631bbL;
         Object entryMap = ReflectionHelper.field(-1863401142095109321L, seed).get(this);
         Object[] lookupArgs = ReflectionHelper.args(node);
         Method lookupMethod = ReflectionHelper.method(-1907200281769069378L, seed);
         Object found;
         try {
            found = lookupMethod.invoke(entryMap, lookupArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         // A null lookup result casts to a null request, which the check below turns into a null
         // return rather than an exception.
         LicenseRequest request = (LicenseRequest) found;
         try {
            if (request != null) {
               Object[] handleArgs = ReflectionHelper.args(handleHigh, (short) handleMiddle, (char) handleLow);
               Method handleMethod = ReflectionHelper.method(-1874531361031329060L, seed);
               Handle handle;
               try {
                  handle = (Handle) handleMethod.invoke(request, handleArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               Object[] stateArgs = ReflectionHelper.args(stateSeed);
               Method stateMethod = ReflectionHelper.method(-1890767693777763584L, seed);
               Object state;
               try {
                  state = stateMethod.invoke(request, stateArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               Object[] flagArgs = ReflectionHelper.args(flagSeed);
               Method flagMethod = ReflectionHelper.method(-1890903362095115582L, seed);
               boolean flag;
               try {
                  // The Boolean is unboxed from the invoke result, so a null return from the state
                  // call would throw NullPointerException here.
                  flag = (Boolean) flagMethod.invoke(state, flagArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               return new SessionHandle(node, descriptorSeed, handle, true, flag);
            }

            return null;
         } catch (IllegalArgumentException e) {
            throw passThrough(e);
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Looks up the node's request and returns the boolean from a check call on it. The check
    * receives requestSeed packed as its single argument when the seed is positive.
    */
   @Override
   public boolean matches(long seed, Node2 node) {
      try {
         long requestSeed = seed ^ 0x1379e9e64916L;
         AssetFlags[] flags = AssetHost.flags();
         Object entryMap = ReflectionHelper.field(5027957426949619922L, seed).get(this);
         Object[] lookupArgs = ReflectionHelper.args(node);
         Method lookupMethod = ReflectionHelper.method(5074845780857231195L, seed);
         Object found;
         try {
            found = lookupMethod.invoke(entryMap, lookupArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         LicenseRequest request = (LicenseRequest) found;
         AssetFlags[] flagsCopy = flags;
         LicenseRequest target;
         Object[] callArgs;
         boolean matched;
         IllegalArgumentException failure;
         resolve: {
            try {
               target = request;
               callArgs = flagsCopy;
               if (seed <= 0L) {
                  break resolve;
               }

               // With a positive seed and null flags, a node without a request answers false
               // without invoking anything.
               if (callArgs == null) {
                  if (target == null) {
                     matched = false;
                     return matched;
                  }

                  target = request;
               }
            } catch (IllegalArgumentException e) {
               throw passThrough(e);
            }

            try {
               // Packs requestSeed as the single argument. This is reached with a positive seed
               // when the flags are non-null or a request exists.
               callArgs = ReflectionHelper.args(requestSeed);
            } catch (IllegalArgumentException e) {
               failure = e;
               throw passThrough(failure);
            }
         }

         try {
            Method checkMethod = ReflectionHelper.method(5054827021280649663L, seed);
            LicenseRequest receiver = target;
            Object[] receiverArgs = callArgs;
            try {
               // Unboxing the Boolean result means a null return from the check fails with
               // NullPointerException instead of counting as false.
               matched = (Boolean) checkMethod.invoke(receiver, receiverArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            if (flagsCopy != null) {
               return matched;
            }

            if (!matched) {
               matched = false;
               return matched;
            }

            return true;
         } catch (IllegalArgumentException e) {
            failure = e;
         }

         throw passThrough(failure);
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Looks the node up in an items map and returns what an Items call produces from the split
    * childSeed. With a positive seed and null flags, a node with no Items instead takes the result
    * of a static no-arg call, cast to List.
    */
   @Override
   public @NotNull Collection childrenOf(Node2 node, long seed) {
      try {
         long childSeed = seed ^ 0x730abc07ef67L;
         // Uses the same three-way split as createDescriptor, here applied to childSeed.
         int childHigh = (int) (childSeed >>> 32);
         int childMiddle = (int) (childSeed << 32 >>> 48);
         int childLow = (int) (childSeed << 48 >>> 48);
         AssetFlags[] flags = AssetHost.flags();
         Object itemMap = ReflectionHelper.field(-6986773161997608419L, seed).get(this);
         Object[] lookupArgs = ReflectionHelper.args(node);
         Method lookupMethod = ReflectionHelper.method(-7160051426564354668L, seed);
         Object found;
         try {
            found = lookupMethod.invoke(itemMap, lookupArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         Items items = (Items) found;
         AssetFlags[] flagsCopy = flags;
         Collection children;
         collect: {
            Items target;
            Object[] callArgs;
            query: {
               pack: {
                  try {
                     target = items;
                     callArgs = flagsCopy;
                     if (seed <= 0L) {
                        break query;
                     }

                     if (callArgs != null) {
                        break pack;
                     }

                     if (target != null) {
                        target = items;
                        break pack;
                     }
                  } catch (IllegalArgumentException e) {
                     throw passThrough(e);
                  }

                  // Reached only when the seed is positive, the flags are null and no Items exist
                  // for the node. The static call's list then stands in for the node's children.
                  Object[] emptyArgs = ReflectionHelper.noArgs();
                  Method emptyMethod = ReflectionHelper.method(-7166491250106802165L, seed);
                  try {
                     children = (List) emptyMethod.invoke(null, emptyArgs);
                     break collect;
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               }

               // Packs childSeed as an int, a short and a char for the Items call. This is reached
               // with a positive seed when the flags are non-null or an Items object exists.
               callArgs = ReflectionHelper.args(childHigh, (short) childMiddle, (char) childLow);
            }

            Method childrenMethod = ReflectionHelper.method(-7151194086879267686L, seed);
            Items receiver = target;
            Object[] receiverArgs = callArgs;
            try {
               children = (Collection) childrenMethod.invoke(receiver, receiverArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         try {
            // The guard applies only to non-negative seeds. When children is null it invokes a
            // static method with argument 2, the same pattern keyFor follows with argument 1.
            if (seed >= 0L && children == null) {
               Object[] failArgs = ReflectionHelper.args(2);
               Method failMethod = ReflectionHelper.method(-6985371631127561485L, seed);
               try {
                  failMethod.invoke(null, failArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }

            return children;
         } catch (IllegalArgumentException e) {
            throw passThrough(e);
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Returns the request's name for a node, falling back to a call on the node itself. The request
    * yields a details object via requestSeed, and the details object yields the name via nameSeed.
    */
   @Override
   public String nameOf(long seed, Node2 node) {
      try {
         long requestSeed = seed ^ 0x5fb48c15cc99L;
         long nameSeed = seed ^ 0x3e55f3ac6798L;
         long fallbackSeed = seed ^ 0x23d72d3f43d4L;
         int fallbackHigh = (int) (fallbackSeed >>> 32);
         int fallbackMiddle = (int) (fallbackSeed << 32 >>> 48);
         int fallbackLow = (int) (fallbackSeed << 48 >>> 48);
         String name = null;
         AssetFlags[] flags = AssetHost.flags();
         Object entryMap = ReflectionHelper.field(-168705956964321092L, seed).get(this);
         Object[] lookupArgs = ReflectionHelper.args(node);
         Method lookupMethod = ReflectionHelper.method(-143201317528391883L, seed);
         Object found;
         try {
            found = lookupMethod.invoke(entryMap, lookupArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         LicenseRequest request = (LicenseRequest) found;
         AssetFlags[] flagsCopy = flags;
         lookup: {
            LicenseRequest target;
            Object[] callArgs;
            resolve: {
               try {
                  target = request;
                  callArgs = flagsCopy;
                  if (seed < 0L) {
                     break resolve;
                  }

                  // With a non-negative seed and null flags, a node without a request skips both
                  // calls. The name stays null and control goes straight to the fallback decision.
                  if (callArgs == null) {
                     if (target == null) {
                        break lookup;
                     }

                     target = request;
                  }
               } catch (IllegalArgumentException e) {
                  throw passThrough(e);
               }

               callArgs = ReflectionHelper.args(requestSeed);
            }

            Method detailsMethod = ReflectionHelper.method(-123329371264214901L, seed);
            LicenseRequest receiver = target;
            Object[] receiverArgs = callArgs;
            Object details;
            try {
               details = detailsMethod.invoke(receiver, receiverArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            Object[] nameArgs = ReflectionHelper.args(nameSeed);
            Method nameMethod = ReflectionHelper.method(-121860540705676290L, seed);
            try {
               name = (String) nameMethod.invoke(details, nameArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         String result;
         try {
            result = name;
            // Non-null flags return the name as found, even if it is null. With null flags a
            // non-null name is returned, and a null one goes to the fallback below.
            if (flagsCopy != null) {
               return result;
            }

            if (result != null) {
               return name;
            }
         } catch (IllegalArgumentException e) {
            throw passThrough(e);
         }

         // The fallback is invoked on the node, not on the request, with fallbackSeed split into
         // an int, a short and a char. Its String result is returned without caching.
         Object[] fallbackArgs = ReflectionHelper.args(fallbackHigh, (short) fallbackMiddle, (char) fallbackLow);
         Method fallbackMethod = ReflectionHelper.method(-83523571048933185L, seed);
         try {
            result = (String) fallbackMethod.invoke(node, fallbackArgs);
            return result;
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Registers a handle for a node that has a request, then describes the node. With null flags
    * and a non-negative seed, the register call on a registry receives the request, attachSeed and
    * handle, and yields a ChildEntry. If that entry accepts acceptSeed, the request is bound to
    * the handle, then the registry is refreshed and notified. Nodes without a request, and calls
    * with non-null flags, skip registration and go straight to describing with node and
    * describeSeed.
    */
   @Override
   public SessionHandle attach(long seed, Node2 node, Handle handle) {
      try {
         long attachSeed = seed ^ 0x6332a4f11c0dL;
         long acceptSeed = seed ^ 0x34938d51c28dL;
         long bindSeed = seed ^ 0x791b6b96d9e3L;
         int bindHigh = (int) (bindSeed >>> 32);
         int bindMiddle = (int) (bindSeed << 32 >>> 48);
         int bindLow = (int) (bindSeed << 48 >>> 48);
         long refreshSeed = seed ^ 0x24040b19899eL;
         long notifySeed = seed ^ 0x2febc1a2cb27L;
         int notifyHigh = (int) (notifySeed >>> 32);
         int notifyMiddle = (int) (notifySeed << 32 >>> 48);
         int notifyLow = (int) (notifySeed << 48 >>> 48);
         long describeSeed = seed ^ 0x369bb1d19f1cL;
         AssetFlags[] flags = AssetHost.flags();
         Object entryMap = ReflectionHelper.field(8736956970466851883L, seed).get(this);
         Object[] lookupArgs = ReflectionHelper.args(node);
         Method lookupMethod = ReflectionHelper.method(8832814414386211746L, seed);
         Object found;
         try {
            found = lookupMethod.invoke(entryMap, lookupArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         LicenseRequest request = (LicenseRequest) found;
         AssetFlags[] flagsCopy = flags;
         ReflectiveSyncHandler handler;
         Object[] callArgs;
         describe: {
            prepare: {
               register: {
                  try {
                     // A null request breaks out of the registration block only. handler is then
                     // set to this, and describing still happens.
                     if (request == null) {
                        break register;
                     }

                     handler = this;
                     callArgs = flagsCopy;
                     if (seed < 0L) {
                        break describe;
                     }

                     if (callArgs != null) {
                        break prepare;
                     }
                  } catch (IllegalArgumentException e) {
                     throw passThrough(e);
                  }

                  // The registry is a field of this object. The refresh and notify steps below
                  // read the same field id with the same seed, so all three calls target one
                  // object.
                  Object registry = ReflectionHelper.field(8736879465406979868L, seed).get(handler);
                  Object[] registerArgs = ReflectionHelper.args(request, attachSeed, handle, null);
                  Method registerMethod = ReflectionHelper.method(8854075930770942696L, seed);
                  ChildEntry entry;
                  try {
                     // A result that is not a ChildEntry fails at this cast. The entry is used for
                     // the acceptance check and is not stored by this method.
                     entry = (ChildEntry) registerMethod.invoke(registry, registerArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }

                  try {
                     Object[] acceptArgs = ReflectionHelper.args(acceptSeed);
                     Method acceptMethod = ReflectionHelper.method(8859738676624124932L, seed);
                     boolean accepted;
                     try {
                        accepted = (Boolean) acceptMethod.invoke(entry, acceptArgs);
                     } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                     }

                     // A rejected entry leaves the request unbound and skips refresh and notify,
                     // but the method still goes on to the describe call.
                     if (accepted) {
                        Object[] bindArgs = ReflectionHelper.args(handle, bindHigh, true, (short) bindMiddle, (char) bindLow);
                        Method bindMethod = ReflectionHelper.method(8848054850662608889L, seed);
                        try {
                           // Binding runs on the request before the refresh and notify calls reach
                           // the registry. It receives the handle, the high part of bindSeed, the
                           // literal true, then the middle and low parts.
                           bindMethod.invoke(request, bindArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }

                        Object refreshTarget = ReflectionHelper.field(8736879465406979868L, seed).get(this);
                        Object[] refreshArgs = ReflectionHelper.args(refreshSeed, true, null);
                        Method refreshMethod = ReflectionHelper.method(8858424544394861838L, seed);
                        try {
                           // Refresh receives refreshSeed, the literal true and null. Notify then
                           // receives notifySeed split into three parts.
                           refreshMethod.invoke(refreshTarget, refreshArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }

                        Object notifyTarget = ReflectionHelper.field(8736879465406979868L, seed).get(this);
                        Object[] notifyArgs = ReflectionHelper.args(notifyHigh, (short) notifyMiddle, (char) notifyLow);
                        Method notifyMethod = ReflectionHelper.method(8853327583329143103L, seed);
                        try {
                           notifyMethod.invoke(notifyTarget, notifyArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                     }
                  } catch (IllegalArgumentException e) {
                     throw passThrough(e);
                  }
               }

               handler = this;
            }

            // Both the registered path and the skipped path reach this point, so node and
            // describeSeed are packed once for the single describe call below.
            callArgs = ReflectionHelper.args(node, describeSeed);
         }

         Method describeMethod = ReflectionHelper.method(8734921153579043731L, seed);
         ReflectiveSyncHandler receiver = handler;
         Object[] receiverArgs = callArgs;
         try {
            // The describe call's result becomes this method's SessionHandle. A result of any
            // other type fails the cast.
            return (SessionHandle) describeMethod.invoke(receiver, receiverArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Walks the node's handles in two passes, then makes a call on a finisher field. The handles
    * come from a method on this object given node and handlesSeed. With null flags and a positive
    * seed, the first pass releases each handle and ignores release failures. The second pass uses
    * a fresh iterator: it resets each handle, takes its AgreementComponent and checks it. The
    * first rejected handle is detached through a call on this object.
    */
   @Override
   public void detachAll(Node2 node, long seed) {
      try {
         long handlesSeed = seed ^ 0x25d3172060ccL;
         long releaseSeed = seed ^ 0x57a9e53d1c94L;
         long resetSeed = seed ^ 0x618af9cbf6bcL;
         int resetHigh = (int) (resetSeed >>> 32);
         int resetMiddle = (int) (resetSeed << 32 >>> 48);
         int resetLow = (int) (resetSeed << 48 >>> 48);
         long checkSeed = seed ^ 0x6fb329d8fc61L;
         long detachSeed = seed ^ 0x3313b54a86faL;
         long finishSeed = seed ^ 0x1cf874e84dddL;
         int finishHigh = (int) (finishSeed >>> 32);
         int finishMiddle = (int) (finishSeed << 32 >>> 48);
         int finishLow = (int) (finishSeed << 48 >>> 48);
         AssetFlags[] flags = AssetHost.flags();
         Object[] handlesArgs = ReflectionHelper.args(node, handlesSeed);
         Method handlesMethod = ReflectionHelper.method(-17337632157184641L, seed);
         Collection handles;
         AssetFlags[] flagsCopy;
         try {
            // The handle collection comes from a reflective call on this object and is iterated
            // twice below.
            handles = (Collection) handlesMethod.invoke(this, handlesArgs);
            flagsCopy = flags;
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         release: {
            try {
               Object[] iteratorArgs = ReflectionHelper.noArgs();
               Method iteratorMethod = ReflectionHelper.method(-246156534817968106L, seed);
               Object iterator;
               try {
                  iterator = (Iterator) iteratorMethod.invoke(handles, iteratorArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               while (true) {
                  Object source = iterator;
                  Object[] hasNextArgs = ReflectionHelper.noArgs();
                  Method hasNextMethod = ReflectionHelper.method(-246506254057757387L, seed);
                  boolean hasNext;
                  try {
                     hasNext = (Boolean) hasNextMethod.invoke(source, hasNextArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }

                  Object element = null;
                  int phase;
                  // If the first hasNext returns false, phase becomes 1 at once, so an empty
                  // collection goes directly to the second iteration.
                  if (hasNext) {
                     Object nextSource = iterator;
                     Object[] nextArgs = ReflectionHelper.noArgs();
                     Method nextMethod = ReflectionHelper.method(-246345583501954745L, seed);
                     try {
                        element = nextMethod.invoke(nextSource, nextArgs);
                     } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                     }

                     phase = 0;
                  } else {
                     phase = 1;
                  }

                  while (true) {
                     Object pending = null;
                     int stage;
                     advance: {
                        if (phase == 0) {
                           Handle released = (Handle) element;
                           releaseDone: {
                              try {
                                 Object[] releaseArgs = ReflectionHelper.args(releaseSeed);
                                 Method releaseMethod = ReflectionHelper.method(-277050524133468004L, seed);
                                 try {
                                    // The handle is released with releaseSeed, and the result is
                                    // discarded.
                                    releaseMethod.invoke(released, releaseArgs);
                                 } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                 }
                              } catch (Throwable ignored) {
                                 // A release failure of any kind is swallowed here, so one bad
                                 // handle does not stop the remaining handles from being released.
                                 break releaseDone;
                              }

                              pending = flagsCopy;
                              if (seed < 0L) {
                                 stage = 1;
                                 break advance;
                              }

                              if (pending != null) {
                                 stage = 0;
                                 break advance;
                              }
                           }

                           // With null flags this break leaves the inner loop, and the outer loop
                           // asks the iterator for the next handle. The release pass thus handles
                           // one element per outer iteration.
                           if (flagsCopy != null) {
                              phase = 1;
                              continue;
                           }

                           break;
                        }

                        // When the first iterator is exhausted, a new iterator is taken from the
                        // same collection. The check pass therefore sees the handles again from
                        // the start.
                        Object[] restartArgs = ReflectionHelper.noArgs();
                        Method restartMethod = ReflectionHelper.method(-246156534817968106L, seed);
                        try {
                           element = (Iterator) restartMethod.invoke(handles, restartArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }

                        if (seed <= 0L) {
                           phase = 0;
                           continue;
                        }

                        iterator = element;
                        stage = 0;
                     }

                     while (true) {
                        InvocationTargetException invocationFailure;
                        if (stage != 0) {
                           boolean more;
                           try {
                              if (false) {
                                 throw (InvocationTargetException) null;
                              }

                              more = (Boolean) pending;
                           } catch (InvocationTargetException e) {
                              invocationFailure = e;
                              throw invocationFailure.getTargetException();
                           }

                           // pending holds the Boolean from the latest poll of the iterator. True
                           // means another handle follows; false ends the walk and leads to the
                           // finishing call.
                           if (more) {
                              Object nextSource = iterator;
                              Object[] nextArgs = ReflectionHelper.noArgs();
                              Method nextMethod = ReflectionHelper.method(-246345583501954745L, seed);
                              Object nextElement;
                              try {
                                 nextElement = nextMethod.invoke(nextSource, nextArgs);
                              } catch (InvocationTargetException e) {
                                 throw e.getTargetException();
                              }

                              Handle handle = (Handle) nextElement;
                              Object[] resetArgs = ReflectionHelper.args(resetHigh, (short) resetMiddle, (char) resetLow);
                              Method resetMethod = ReflectionHelper.method(-284382382292054329L, seed);
                              try {
                                 // Each handle is reset with the split resetSeed before its
                                 // AgreementComponent is read and checked.
                                 resetMethod.invoke(handle, resetArgs);
                              } catch (InvocationTargetException e) {
                                 throw e.getTargetException();
                              }

                              Object[] componentArgs = ReflectionHelper.noArgs();
                              Method componentMethod = ReflectionHelper.method(-246241634561691893L, seed);
                              AgreementComponent component;
                              try {
                                 component = (AgreementComponent) componentMethod.invoke(handle, componentArgs);
                              } catch (InvocationTargetException e) {
                                 throw e.getTargetException();
                              }

                              Throwable failure;
                              fail: {
                                 proceed: {
                                    Throwable checkFailure;
                                    checkFailed: {
                                       AgreementComponent target;
                                       Object[] checkArgs;
                                       check: {
                                          packCheck: {
                                             resolved: {
                                                Throwable resolveFailure;
                                                try {
                                                   // Non-null flags return from the method at this
                                                   // point, before the component is checked.
                                                   if (flagsCopy != null) {
                                                      return;
                                                   }

                                                   try {
                                                      target = component;
                                                      checkArgs = flagsCopy;
                                                      if (seed >= 0L) {
                                                         if (checkArgs == null) {
                                                            // A non-null component goes on to the check with
                                                            // checkSeed. A null component skips the check and
                                                            // moves on to the next handle.
                                                            if (target != null) {
                                                               break resolved;
                                                            }

                                                            break proceed;
                                                         }

                                                         break packCheck;
                                                      }

                                                      break check;
                                                   } catch (Throwable e) {
                                                      resolveFailure = e;
                                                   }
                                                } catch (Throwable e) {
                                                   try {
                                                      throw passThrough(e);
                                                   } catch (Throwable rethrown) {
                                                      resolveFailure = rethrown;
                                                   }
                                                }

                                                throw passThrough(resolveFailure);
                                             }

                                             target = component;
                                          }

                                          try {
                                             checkArgs = ReflectionHelper.args(checkSeed);
                                          } catch (Throwable e) {
                                             checkFailure = e;
                                             break checkFailed;
                                          }
                                       }

                                       try {
                                          Method checkMethod = ReflectionHelper.method(-235601426716895457L, seed);
                                          AgreementComponent receiver = target;
                                          Object[] receiverArgs = checkArgs;
                                          boolean accepted;
                                          try {
                                             // The check receives checkSeed, and its Boolean
                                             // decides whether the handle stays or is detached.
                                             accepted = (Boolean) checkMethod.invoke(receiver, receiverArgs);
                                          } catch (InvocationTargetException e) {
                                             throw e.getTargetException();
                                          }

                                          if (!accepted) {
                                             try {
                                                Object[] detachArgs = ReflectionHelper.args(detachSeed, node, handle);
                                                Method detachMethod = ReflectionHelper.method(-17395689738592021L, seed);
                                                try {
                                                   // Detachment goes through a method on this object
                                                   // with detachSeed, node and handle. With a
                                                   // non-negative seed the loop is left after this one
                                                   // detach and the finishing call follows; a negative
                                                   // seed returns directly.
                                                   detachMethod.invoke(this, detachArgs);
                                                } catch (InvocationTargetException e) {
                                                   throw e.getTargetException();
                                                }

                                                if (seed >= 0L) {
                                                   if (flagsCopy != null) {
                                                      break proceed;
                                                   }

                                                   break;
                                                }

                                                return;
                                             } catch (Throwable e) {
                                                failure = e;
                                                break fail;
                                             }
                                          }

                                          break proceed;
                                       } catch (Throwable e) {
                                          checkFailure = e;
                                       }
                                    }

                                    try {
                                       throw passThrough(checkFailure);
                                    } catch (Throwable e) {
                                       failure = e;
                                       break fail;
                                    }
                                 }

                                 try {
                                    // Accepted handles, and handles without a component, land
                                    // here. With null flags, stage 0 sends the loop back to ask
                                    // the iterator for another element.
                                    if (flagsCopy != null) {
                                       break;
                                    }

                                    stage = 0;
                                    continue;
                                 } catch (Throwable e) {
                                    failure = e;
                                 }
                              }

                              throw passThrough(failure);
                           }

                           break;
                        }

                        Object pollSource = iterator;
                        Object[] pollArgs = ReflectionHelper.noArgs();
                        Method pollMethod = ReflectionHelper.method(-246506254057757387L, seed);
                        try {
                           // Stage 0 polls the iterator and stores the Boolean in pending. Stage 1
                           // then unboxes it to decide whether another handle follows.
                           pending = pollMethod.invoke(pollSource, pollArgs);
                           stage = 1;
                           continue;
                        } catch (InvocationTargetException e) {
                           invocationFailure = e;
                        }

                        throw invocationFailure.getTargetException();
                     }

                     break release;
                  }
               }
            } catch (Throwable e) {
               // When the walk throws, the finisher field receives the same call as on normal
               // completion, with finishSeed split into three parts. The original exception is
               // rethrown afterwards.
               Object finisher = ReflectionHelper.field(-16445916152702490L, seed).get(this);
               Object[] finishArgs = ReflectionHelper.args(finishHigh, (short) finishMiddle, (char) finishLow);
               Method finishMethod = ReflectionHelper.method(-277141165700362299L, seed);
               try {
                  finishMethod.invoke(finisher, finishArgs);
               } catch (InvocationTargetException finishFailure) {
                  throw finishFailure.getTargetException();
               }

               throw e;
            }
         }

         // Normal completion of the walk ends with this finishing call, made on the same field
         // with the same arguments as the exceptional path above.
         Object finisher = ReflectionHelper.field(-16445916152702490L, seed).get(this);
         Object[] finishArgs = ReflectionHelper.args(finishHigh, (short) finishMiddle, (char) finishLow);
         Method finishMethod = ReflectionHelper.method(-277141165700362299L, seed);
         try {
            finishMethod.invoke(finisher, finishArgs);
            return;
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Hands runDeferred(forced) to the shared application executor and returns without waiting for
    * it. The seed only resolves the method invoked on the executor; runDeferred works from its own
    * fixed seed.
    */
   @Override
   public void scheduleSync(boolean forced, long seed) {
      try {
         ExecutorService appExecutorService = AppExecutorUtil.getAppExecutorService();
         // The lambda captures forced, so the deferred run uses the value passed at scheduling
         // time.
         Object[] submitArgs = ReflectionHelper.args((Runnable) () -> runDeferred(forced));
         Method submitMethod = ReflectionHelper.method(7991563450028558432L, seed);
         try {
            submitMethod.invoke(appExecutorService, submitArgs);
            return;
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Drives one sync on the host field. A prepare call yields an object that is started, then the
    * run is either forced or filtered. Otherwise the host filters with accepts as predicate,
    * applies the filtered result and reads a Boolean from it; false triggers a fallback call on
    * the host. A completion call then runs on the host, also when the earlier steps throw.
    */
   private void runDeferred(boolean forced) {
      try {
         // Fixed here because the method takes no seed parameter. The derived seeds follow from it
         // by XOR, as elsewhere in the class.
         long seed = 36386353320328L;
         long prepareSeed = seed ^ 0x604aa6142394L;
         long startSeed = seed ^ 0x466cd9e1d4a9L;
         long forceSeed = seed ^ 0x23419d864d71L;
         long filterSeed = seed ^ 0x6ed2751be32aL;
         long applySeed = seed ^ 0x5a4a4d985bbeL;
         long fallbackSeed = seed ^ 0x713ea21e1d5bL;
         long completeSeed = seed ^ 0x3f8e370595beL;
         AssetFlags[] flags = AssetHost.flags();
         // The host is read from a field of this object. The same field id is read again for
         // force, filter, apply, fallback and completion, so those calls share one target.
         Object hostObject = ReflectionHelper.field(1408477981663212968L, seed).get(this);
         Object[] prepareArgs = ReflectionHelper.args(prepareSeed);
         Method prepareMethod = ReflectionHelper.method(1183673455276071259L, seed);
         Object prepared;
         try {
            prepared = prepareMethod.invoke(hostObject, prepareArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         Object[] startArgs = ReflectionHelper.args(startSeed);
         Method startMethod = ReflectionHelper.method(1183771036433197714L, seed);
         AssetFlags[] flagsCopy;
         try {
            // The start step goes to the object the prepare step returned, not to the host, and
            // its result is discarded.
            startMethod.invoke(prepared, startArgs);
            flagsCopy = flags;
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         AssetHost target;
         ReflectiveSyncHandler handler;
         complete: {
            Throwable failure;
            failed: {
               boolean done;
               decide: {
                  evaluate: {
                     IllegalArgumentException argumentFailure;
                     try {
                        done = forced;
                        // Non-null flags skip both force and filter, and done keeps the forced
                        // value. The fallback below then runs exactly when forced is false,
                        // followed by completion.
                        if (flagsCopy != null) {
                           break decide;
                        }

                        try {
                           if (done) {
                              Object forceTarget = ReflectionHelper.field(1408477981663212968L, seed).get(this);
                              Object[] forceArgs = ReflectionHelper.args(forceSeed);
                              Method forceMethod = ReflectionHelper.method(1174061861978569551L, seed);
                              try {
                                 forceMethod.invoke(forceTarget, forceArgs);
                              } catch (InvocationTargetException e) {
                                 throw e.getTargetException();
                              }

                              // A forced run with null flags returns here, after the force call
                              // and before the filter, fallback and completion steps.
                              if (flagsCopy == null) {
                                 return;
                              }
                           }

                           break evaluate;
                        } catch (IllegalArgumentException e) {
                           argumentFailure = e;
                        }
                     } catch (IllegalArgumentException e) {
                        try {
                           throw passThrough(e);
                        } catch (IllegalArgumentException rethrown) {
                           argumentFailure = rethrown;
                        }
                     }

                     throw passThrough(argumentFailure);
                  }

                  try {
                     try {
                        target = (AssetHost) ReflectionHelper.field(1408477981663212968L, seed).get(this);
                        handler = this;
                        if (flagsCopy != null) {
                           break complete;
                        }

                        Object filterTarget = ReflectionHelper.field(1408477981663212968L, seed).get(handler);
                        // The filter receives filterSeed, the literal false and accepts as a
                        // Predicate over AgreementComponent. Its result becomes the argument of
                        // the apply call.
                        Object[] filterArgs = ReflectionHelper.args(filterSeed, false,
                              (Predicate<AgreementComponent>) ReflectiveSyncHandler::accepts);
                        Method filterMethod = ReflectionHelper.method(1178598288254023610L, seed);
                        Object filtered;
                        try {
                           filtered = filterMethod.invoke(filterTarget, filterArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }

                        Object[] applyArgs = ReflectionHelper.args(applySeed, filtered);
                        Method applyMethod = ReflectionHelper.method(1176265672362568698L, seed);
                        AssetHost receiver = target;
                        Object applied;
                        try {
                           applied = applyMethod.invoke(receiver, applyArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }

                        Object[] resultArgs = ReflectionHelper.noArgs();
                        Method resultMethod = ReflectionHelper.method(1173926151996038990L, seed);
                        try {
                           // The Boolean read from the apply result replaces forced in done, so
                           // the fallback runs when apply reports false.
                           done = (Boolean) resultMethod.invoke(applied, resultArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                     } catch (IllegalArgumentException e) {
                        throw passThrough(e);
                     }
                  } catch (Throwable e) {
                     // Failures from the filter path are held here and rethrown only after the
                     // completion call has run.
                     failure = e;
                     break failed;
                  }
               }

               try {
                  try {
                     if (!done) {
                        Object fallbackTarget = ReflectionHelper.field(1408477981663212968L, seed).get(this);
                        Object[] fallbackArgs = ReflectionHelper.args(fallbackSeed);
                        Method fallbackMethod = ReflectionHelper.method(1183885146964031123L, seed);
                        try {
                           fallbackMethod.invoke(fallbackTarget, fallbackArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                     }
                  } catch (IllegalArgumentException e) {
                     throw passThrough(e);
                  }
               } catch (Throwable e) {
                  failure = e;
                  break failed;
               }

               target = (AssetHost) ReflectionHelper.field(1408477981663212968L, seed).get(this);
               handler = this;
               break complete;
            }

            // This is completion on the failure path. The host receives another field of this
            // object plus completeSeed, then the held failure is rethrown.
            Object completeTarget = ReflectionHelper.field(1408477981663212968L, seed).get(this);
            Object[] completeArgs = ReflectionHelper.args(ReflectionHelper.field(1408813349675324923L, seed).get(this),
                  completeSeed);
            Method completeMethod = ReflectionHelper.method(1184971618051598570L, seed);
            try {
               completeMethod.invoke(completeTarget, completeArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            throw failure;
         }

         // Normal completion uses the same field id and completeSeed. It reads the field from
         // handler, which is this object.
         Object[] completeArgs = ReflectionHelper.args(ReflectionHelper.field(1408813349675324923L, seed).get(handler),
               completeSeed);
         Method completeMethod = ReflectionHelper.method(1184971618051598570L, seed);
         AssetHost receiver = target;
         try {
            completeMethod.invoke(receiver, completeArgs);
            return;
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Predicate used by the filter step in runDeferred. With null flags, components that are not
    * FieldInfo pass, and a FieldInfo passes only when a check call with checkSeed returns true.
    * With non-null flags the instanceof test alone is the result, so components that are not
    * FieldInfo are rejected instead.
    */
   private static boolean accepts(AgreementComponent component) {
      try {
         long seed = 33130844208061L;
         long checkSeed = seed ^ 0x356aa0251312L;
         AssetFlags[] flags = AssetHost.flags();
         IllegalArgumentException failure;
         IllegalArgumentException rethrown;
         check: {
            boolean result;
            try {
               // A null component is not an instance of FieldInfo, so it takes the non-FieldInfo
               // path.
               result = component instanceof FieldInfo;
               if (flags != null) {
                  return result;
               }

               if (!result) {
                  result = true;
                  return result;
               }
            } catch (IllegalArgumentException e) {
               try {
                  throw passThrough(e);
               } catch (IllegalArgumentException passed) {
                  failure = passed;
                  break check;
               }
            }

            try {
               try {
                  FieldInfo info = (FieldInfo) component;
                  Object[] checkArgs = ReflectionHelper.args(checkSeed);
                  Method checkMethod = ReflectionHelper.method(4211510942840507666L, seed);
                  try {
                     // The check receives checkSeed, and its Boolean decides whether a FieldInfo
                     // component passes the filter.
                     result = (Boolean) checkMethod.invoke(info, checkArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }

                  if (flags != null) {
                     return result;
                  }
               } catch (IllegalArgumentException e) {
                  failure = e;
                  break check;
               }

               if (result) {
                  result = true;
                  return result;
               }

               return false;
            } catch (IllegalArgumentException e) {
               rethrown = e;
               throw passThrough(rethrown);
            }
         }

         try {
            throw passThrough(failure);
         } catch (IllegalArgumentException e) {
            rethrown = e;
         }

         throw passThrough(rethrown);
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Builds and throws an exception; no path returns normally. With null flags, kinds 1 and 2
    * share one format with two arguments, and other kinds use another format with three. Kinds 1
    * and 2 differ only in the second format argument. The format and the arguments come from
    * decodeString, with fixed ids and this method's fixed seed as salt.
    */
   private static void failWithMessage(int kind) {
      try {
         long seed = 41561131018892L;
         AssetFlags[] flags = AssetHost.flags();
         String format;
         pickFormat: {
            try {
               // Kinds 1 and 2 leave the switch and take the shared format below. Other kinds take
               // their own format and skip past it through the label.
               switch (kind) {
                  case 1:
                  case 2:
                     break;
                  default:
                     format = decodeString(-1267577970 - -(char) -3528, -1267577970 - -(char) -3170, (int) seed);
                     break pickFormat;
               }
            } catch (IllegalArgumentException e) {
               throw passThrough(e);
            }

            format = decodeString(-1267577970 - -(char) -3527, 1267577970 - (char) -7933, (int) seed);
         }

         int argCount;
         countArgs: {
            IllegalArgumentException failure;
            try {
               argCount = kind;
               if (flags != null) {
                  break countArgs;
               }

               // With null flags the argument count is 2 for kinds 1 and 2, and 3 otherwise. With
               // non-null flags the count is kind itself, which then sizes the array below.
               switch (argCount) {
                  case 1:
                  case 2:
                     argCount = 2;
                     break countArgs;
                  default:
                     break;
               }
            } catch (IllegalArgumentException e) {
               try {
                  throw passThrough(e);
               } catch (IllegalArgumentException rethrown) {
                  failure = rethrown;
                  throw passThrough(failure);
               }
            }

            try {
               argCount = 3;
               break countArgs;
            } catch (IllegalArgumentException e) {
               failure = e;
            }

            throw passThrough(failure);
         }

         Object[] formatArgs;
         firstArg: {
            IllegalArgumentException failure;
            firstAlternative: {
               IllegalArgumentException pending;
               firstFailed: {
                  try {
                     // The array length follows argCount. The switches below fill slots 0 and 1,
                     // and slot 2 as well for kinds other than 1 and 2.
                     formatArgs = new Object[argCount];
                     if (flags != null) {
                        break firstArg;
                     }

                     switch (kind) {
                        case 1:
                        case 2:
                           break firstAlternative;
                        default:
                           break;
                     }
                  } catch (IllegalArgumentException e) {
                     try {
                        throw passThrough(e);
                     } catch (IllegalArgumentException rethrown) {
                        pending = rethrown;
                        break firstFailed;
                     }
                  }

                  try {
                     try {
                        formatArgs[0] = decodeString(-1267577970 - -(char) -3530, 1267446900 + (char) -1112, (int) seed);
                        if (flags != null) {
                           break firstAlternative;
                        }

                        break firstArg;
                     } catch (IllegalArgumentException e) {
                        pending = e;
                     }
                  } catch (IllegalArgumentException e) {
                     failure = e;
                     throw passThrough(failure);
                  }
               }

               try {
                  throw passThrough(pending);
               } catch (IllegalArgumentException e) {
                  failure = e;
                  throw passThrough(failure);
               }
            }

            try {
               formatArgs[0] = decodeString(-1267577970 - -(char) -3529, 1267577970 - (char) -4290, (int) seed);
               break firstArg;
            } catch (IllegalArgumentException e) {
               failure = e;
            }

            throw passThrough(failure);
         }

         secondArg: {
            IllegalArgumentException failure;
            secondAlternative: {
               IllegalArgumentException pending;
               secondFailed: {
                  try {
                     switch (kind) {
                        case 1:
                           break;
                        case 2:
                           break secondAlternative;
                        default:
                           formatArgs[1] = decodeString(-1267577970 - -(char) -3532, 1267446900 + (char) -1442, (int) seed);
                           if (flags != null) {
                              break;
                           }

                           break secondArg;
                     }
                  } catch (IllegalArgumentException e) {
                     try {
                        throw passThrough(e);
                     } catch (IllegalArgumentException rethrown) {
                        pending = rethrown;
                        break secondFailed;
                     }
                  }

                  try {
                     try {
                        formatArgs[1] = decodeString(-1267577970 - -(char) -3531, -1267577970 - -(char) -14489, (int) seed);
                        if (flags != null) {
                           break secondAlternative;
                        }

                        break secondArg;
                     } catch (IllegalArgumentException e) {
                        pending = e;
                     }
                  } catch (IllegalArgumentException e) {
                     failure = e;
                     throw passThrough(failure);
                  }
               }

               try {
                  throw passThrough(pending);
               } catch (IllegalArgumentException e) {
                  failure = e;
                  throw passThrough(failure);
               }
            }

            try {
               formatArgs[1] = decodeString(-1267577970 - -(char) -3534, -1267577970 - -(char) -15380, (int) seed);
               break secondArg;
            } catch (IllegalArgumentException e) {
               failure = e;
            }

            throw passThrough(failure);
         }

         try {
            switch (kind) {
               case 1:
               case 2:
                  break;
               default:
                  formatArgs[2] = decodeString(-1267577970 - -(char) -3533, 1267577970 - (char) -2297, (int) seed);
                  break;
            }
         } catch (IllegalArgumentException e) {
            try {
               throw passThrough(e);
            } catch (IllegalArgumentException rethrown) {
               throw passThrough(rethrown);
            }
         }

         RuntimeException error;
         createError: {
            String message;
            try {
               // A mismatch between the format and its arguments would surface here as an
               // IllegalFormatException. That type extends IllegalArgumentException, so the catch
               // below rethrows it unchanged.
               message = String.format(format, formatArgs);
               switch (kind) {
                  case 1:
                  case 2:
                     break;
                  default:
                     // Kinds other than 1 and 2, including the constructor's 0, end as
                     // IllegalArgumentException. Kinds 1 and 2 fall through to
                     // IllegalStateException.
                     error = new IllegalArgumentException(message);
                     break createError;
               }
            } catch (IllegalArgumentException e) {
               throw passThrough(e);
            }

            error = new IllegalStateException(message);
         }

         throw error;
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Identity helper that returns its argument, so callers can write throw passThrough(e) and
    * rethrow the same exception object.
    */
   private static Throwable passThrough(Throwable error) {
      return error;
   }

   /**
    * Returns the decoded string for a table slot, decoding it on first use and caching the
    * interned result. The slot comes from id, salt and a constant. The first character of the
    * encoded entry selects an offset from the switch below. mask XOR salt supplies two key bytes,
    * which decode the even and odd positions separately.
    */
   private static String decodeString(int id, int mask, int salt) {
      // Masking with 0xffff limits the slot to 0..65535 before it indexes the two tables.
      int slot = (id ^ salt ^ 0x574a) & 0xffff;
      // A non-null cache entry skips decoding, so repeated calls for a slot return the same String
      // instance.
      if (decodedStrings[slot] == null) {
         char[] chars = ReflectiveSyncHandler.encodedStrings[slot].toCharArray();
         int shift;
         // Only the low byte of the first encoded character picks the offset, and that character
         // is decoded along with the rest. A low byte of 255 takes the default case.
         switch (chars[0] & 0xff) {
            case 0: shift = 222; break;
            case 1: shift = 229; break;
            case 2: shift = 35; break;
            case 3: shift = 187; break;
            case 4: shift = 137; break;
            case 5: shift = 152; break;
            case 6: shift = 54; break;
            case 7: shift = 223; break;
            case 8: shift = 248; break;
            case 9: shift = 220; break;
            case 10: shift = 8; break;
            case 11: shift = 24; break;
            case 12: shift = 26; break;
            case 13: shift = 251; break;
            case 14: shift = 146; break;
            case 15: shift = 243; break;
            case 16: shift = 252; break;
            case 17: shift = 240; break;
            case 18: shift = 147; break;
            case 19: shift = 190; break;
            case 20: shift = 132; break;
            case 21: shift = 201; break;
            case 22: shift = 20; break;
            case 23: shift = 141; break;
            case 24: shift = 124; break;
            case 25: shift = 159; break;
            case 26: shift = 163; break;
            case 27: shift = 191; break;
            case 28: shift = 235; break;
            case 29: shift = 116; break;
            case 30: shift = 189; break;
            case 31: shift = 43; break;
            case 32: shift = 18; break;
            case 33: shift = 50; break;
            case 34: shift = 25; break;
            case 35: shift = 228; break;
            case 36: shift = 177; break;
            case 37: shift = 33; break;
            case 38: shift = 149; break;
            case 39: shift = 230; break;
            case 40: shift = 56; break;
            case 41: shift = 37; break;
            case 42: shift = 171; break;
            case 43: shift = 19; break;
            case 44: shift = 60; break;
            case 45: shift = 245; break;
            case 46: shift = 198; break;
            case 47: shift = 46; break;
            case 48: shift = 112; break;
            case 49: shift = 122; break;
            case 50: shift = 103; break;
            case 51: shift = 66; break;
            case 52: shift = 73; break;
            case 53: shift = 17; break;
            case 54: shift = 219; break;
            case 55: shift = 168; break;
            case 56: shift = 72; break;
            case 57: shift = 247; break;
            case 58: shift = 81; break;
            case 59: shift = 114; break;
            case 60: shift = 89; break;
            case 61: shift = 29; break;
            case 62: shift = 202; break;
            case 63: shift = 158; break;
            case 64: shift = 3; break;
            case 65: shift = 100; break;
            case 66: shift = 154; break;
            case 67: shift = 174; break;
            case 68: shift = 77; break;
            case 69: shift = 210; break;
            case 70: shift = 127; break;
            case 71: shift = 57; break;
            case 72: shift = 12; break;
            case 73: shift = 182; break;
            case 74: shift = 172; break;
            case 75: shift = 184; break;
            case 76: shift = 128; break;
            case 77: shift = 94; break;
            case 78: shift = 23; break;
            case 79: shift = 153; break;
            case 80: shift = 148; break;
            case 81: shift = 192; break;
            case 82: shift = 14; break;
            case 83: shift = 117; break;
            case 84: shift = 28; break;
            case 85: shift = 218; break;
            case 86: shift = 156; break;
            case 87: shift = 104; break;
            case 88: shift = 195; break;
            case 89: shift = 131; break;
            case 90: shift = 91; break;
            case 91: shift = 203; break;
            case 92: shift = 48; break;
            case 93: shift = 242; break;
            case 94: shift = 53; break;
            case 95: shift = 196; break;
            case 96: shift = 120; break;
            case 97: shift = 21; break;
            case 98: shift = 255; break;
            case 99: shift = 231; break;
            case 100: shift = 32; break;
            case 101: shift = 30; break;
            case 102: shift = 234; break;
            case 103: shift = 161; break;
            case 104: shift = 151; break;
            case 105: shift = 71; break;
            case 106: shift = 142; break;
            case 107: shift = 123; break;
            case 108: shift = 236; break;
            case 109: shift = 98; break;
            case 110: shift = 166; break;
            case 111: shift = 130; break;
            case 112: shift = 51; break;
            case 113: shift = 59; break;
            case 114: shift = 45; break;
            case 115: shift = 0; break;
            case 116: shift = 221; break;
            case 117: shift = 144; break;
            case 118: shift = 214; break;
            case 119: shift = 105; break;
            case 120: shift = 15; break;
            case 121: shift = 134; break;
            case 122: shift = 241; break;
            case 123: shift = 55; break;
            case 124: shift = 75; break;
            case 125: shift = 129; break;
            case 126: shift = 107; break;
            case 127: shift = 216; break;
            case 128: shift = 10; break;
            case 129: shift = 63; break;
            case 130: shift = 238; break;
            case 131: shift = 194; break;
            case 132: shift = 225; break;
            case 133: shift = 95; break;
            case 134: shift = 183; break;
            case 135: shift = 44; break;
            case 136: shift = 150; break;
            case 137: shift = 199; break;
            case 138: shift = 206; break;
            case 139: shift = 2; break;
            case 140: shift = 237; break;
            case 141: shift = 253; break;
            case 142: shift = 67; break;
            case 143: shift = 176; break;
            case 144: shift = 69; break;
            case 145: shift = 115; break;
            case 146: shift = 31; break;
            case 147: shift = 133; break;
            case 148: shift = 180; break;
            case 149: shift = 58; break;
            case 150: shift = 162; break;
            case 151: shift = 126; break;
            case 152: shift = 92; break;
            case 153: shift = 170; break;
            case 154: shift = 239; break;
            case 155: shift = 167; break;
            case 156: shift = 165; break;
            case 157: shift = 109; break;
            case 158: shift = 16; break;
            case 159: shift = 197; break;
            case 160: shift = 205; break;
            case 161: shift = 4; break;
            case 162: shift = 64; break;
            case 163: shift = 39; break;
            case 164: shift = 173; break;
            case 165: shift = 82; break;
            case 166: shift = 185; break;
            case 167: shift = 36; break;
            case 168: shift = 80; break;
            case 169: shift = 87; break;
            case 170: shift = 52; break;
            case 171: shift = 209; break;
            case 172: shift = 164; break;
            case 173: shift = 97; break;
            case 174: shift = 7; break;
            case 175: shift = 212; break;
            case 176: shift = 27; break;
            case 177: shift = 227; break;
            case 178: shift = 108; break;
            case 179: shift = 121; break;
            case 180: shift = 135; break;
            case 181: shift = 79; break;
            case 182: shift = 1; break;
            case 183: shift = 246; break;
            case 184: shift = 207; break;
            case 185: shift = 88; break;
            case 186: shift = 179; break;
            case 187: shift = 224; break;
            case 188: shift = 249; break;
            case 189: shift = 181; break;
            case 190: shift = 215; break;
            case 191: shift = 78; break;
            case 192: shift = 40; break;
            case 193: shift = 62; break;
            case 194: shift = 139; break;
            case 195: shift = 169; break;
            case 196: shift = 5; break;
            case 197: shift = 47; break;
            case 198: shift = 250; break;
            case 199: shift = 113; break;
            case 200: shift = 84; break;
            case 201: shift = 13; break;
            case 202: shift = 49; break;
            case 203: shift = 186; break;
            case 204: shift = 138; break;
            case 205: shift = 90; break;
            case 206: shift = 102; break;
            case 207: shift = 96; break;
            case 208: shift = 178; break;
            case 209: shift = 110; break;
            case 210: shift = 226; break;
            case 211: shift = 204; break;
            case 212: shift = 68; break;
            case 213: shift = 38; break;
            case 214: shift = 160; break;
            case 215: shift = 6; break;
            case 216: shift = 65; break;
            case 217: shift = 74; break;
            case 218: shift = 188; break;
            case 219: shift = 42; break;
            case 220: shift = 155; break;
            case 221: shift = 232; break;
            case 222: shift = 101; break;
            case 223: shift = 143; break;
            case 224: shift = 34; break;
            case 225: shift = 70; break;
            case 226: shift = 11; break;
            case 227: shift = 125; break;
            case 228: shift = 93; break;
            case 229: shift = 213; break;
            case 230: shift = 254; break;
            case 231: shift = 22; break;
            case 232: shift = 208; break;
            case 233: shift = 217; break;
            case 234: shift = 136; break;
            case 235: shift = 86; break;
            case 236: shift = 200; break;
            case 237: shift = 140; break;
            case 238: shift = 233; break;
            case 239: shift = 76; break;
            case 240: shift = 157; break;
            case 241: shift = 244; break;
            case 242: shift = 85; break;
            case 243: shift = 106; break;
            case 244: shift = 99; break;
            case 245: shift = 211; break;
            case 246: shift = 9; break;
            case 247: shift = 83; break;
            case 248: shift = 118; break;
            case 249: shift = 61; break;
            case 250: shift = 145; break;
            case 251: shift = 41; break;
            case 252: shift = 175; break;
            case 253: shift = 119; break;
            case 254: shift = 193; break;
            default: shift = 111; break;
         }

         int offset = shift;
         int mixed;
         // The low byte of mask ^ salt, minus the offset, is wrapped into 0..255. For example, a
         // low byte of 16 with offset 40 gives -24, which is corrected to 232.
         int evenKey = ((mixed = mask ^ salt) & 0xff) - offset;
         if (evenKey < 0) {
            evenKey += 256;
         }

         // The second key uses bits 8-15 of mask ^ salt, with the same offset subtraction and
         // wrap.
         int oddKey = ((mixed & 0xffff) >>> 8) - offset;
         if (oddKey < 0) {
            oddKey += 256;
         }

         for (int position = 0; position < chars.length; position++) {
            int parity = position % 2;
            int at = position;
            char ch = chars[at];
            // Even positions use evenKey and odd positions use oddKey, so the two halves of the
            // string form independent key streams.
            if (parity == 0) {
               chars[at] = (char) (ch ^ evenKey);
               // After each character, the key is rotated right by 3 within 8 bits and XORed with
               // the decoded character. Key 0x01 rotates to 0x20, and a decoded 'A' (0x41) makes
               // the next key 0x61. A wrong starting key therefore corrupts the rest of that
               // stream.
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
            } else {
               chars[at] = (char) (ch ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
            }
         }

         // Interning makes the cached value and any equal literal share one instance.
         decodedStrings[slot] = new String(chars).intern();
      }

      return decodedStrings[slot];
   }

   /**
    * The cast is to the type parameter, which erases to Throwable, so any exception is thrown
    * without a throws clause. The RuntimeException return type is never produced. It lets callers
    * write throw sneakyThrow(e), so the compiler treats the statement as terminating.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      // Fills the encoded string table before any decodeString call. Each packed source is read as
      // chunks. The first chunk's length is an initial constant, and each later length is the
      // character after the previous chunk. Every chunk is XORed character by character and stored
      // in the next table slot. After the first source, the loop switches to a second source with
      // another salt and keeps filling the same table. At the end it publishes the table and an
      // empty cache of eight slots.
      String[] table = new String[8];
      int index = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '>';
      int offset = -1;
      tables:
      while (true) {
         int salt = 21;
         offset++;
         // After a chunk, offset was left on the length character, so the increment above moves
         // past it to the first character of the next chunk.
         String chunk = packed.substring(offset, offset + chunkLength);
         int pass = -1;
         while (true) {
            int currentPass = pass;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int position = 0;
            int limit = charCount;
            char[] buffer = chars;
            int chunkSalt = salt;
            int checkDone;
            // A one-character chunk starts with the XOR step. Longer chunks start with the bounds
            // check, which fails at position 0 and falls through to the XOR step, so both decode
            // from position 0 onward.
            if (charCount <= 1) {
               checkDone = 0;
            } else {
               checkDone = 1;
            }

            while (true) {
               if (checkDone != 0) {
                  if (limit <= position) {
                     String decoded = new String(buffer).intern();
                     // pass is -1 while reading the first source and 0 for the second. At the end
                     // of the first source, the loop switches sources instead of publishing.
                     switch (currentPass) {
                        case 0:
                           table[index++] = decoded;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              break;
                           }

                           // Publishing happens only once the second source is exhausted.
                           // decodedStrings is created here with the same eight slots as table.
                           encodedStrings = table;
                           decodedStrings = new String[8];
                           break tables;
                        default:
                           table[index++] = decoded;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              continue tables;
                           }

                           packed = "";
                           packedLength = "".length();
                           chunkLength = '\u001a';
                           offset = -1;
                           break;
                     }

                     salt = 93;
                     offset++;
                     chunk = packed.substring(offset, offset + chunkLength);
                     pass = 0;
                     break;
                  }

                  checkDone = 0;
                  continue;
               }

               int key = chunkSalt;
               char[] target = buffer;
               int at = position;
               while (true) {
                  char ch = target[at];
                  int round;
                  // Positions cycle through seven round constants. A character at position 8 uses
                  // round 27, and with salt 21 it is XORed with 21 ^ 27 = 14.
                  switch (position % 7) {
                     case 0:
                        round = 115;
                        break;
                     case 1:
                        round = 27;
                        break;
                     case 2:
                        round = 25;
                        break;
                     case 3:
                        round = 90;
                        break;
                     case 4:
                        round = 109;
                        break;
                     case 5:
                        round = 40;
                        break;
                     default:
                        round = 26;
                        break;
                  }

                  target[at] = (char) (ch ^ (key ^ round));
                  position++;
                  // chunkSalt is 21 or 93 here, so after each character control always returns to
                  // the bounds check.
                  if (chunkSalt != 0) {
                     checkDone = 1;
                     break;
                  }

                  key = chunkSalt;
                  target = buffer;
                  at = chunkSalt;
               }
            }
         }
      }
   }
}
