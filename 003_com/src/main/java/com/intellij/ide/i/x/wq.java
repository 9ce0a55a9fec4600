/*
 * Reacts to dynamic plugin load and unload events by collecting the affected plugin identifiers
 * and running one delayed follow-up for the batch. Each listener callback turns the descriptor's
 * plugin id into a collection through a reflected static call. It then reflectively invokes an
 * instance method whose argument list has the same shape as i(int, short, char, Set), passing
 * three parts split from a constant long key. i hands the identifiers to a reflected call on a
 * field value and, unless a second boolean check says otherwise, schedules the Runnable this::w
 * after a computed delay. w() snapshots and empties a Set field under its lock and passes the
 * snapshot to w(Set, long), which either processes it on an iB owner or re-queues it through the
 * same (int, short, char, Set) path. Almost every call and field access goes through Method and
 * Field objects looked up by long keys, so what runs depends on what those lookups return.
 */
package com.intellij.ide.i.x;

import com.intellij.ide.i.C;
import com.intellij.ide.plugins.DynamicPluginListener;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.openapi.extensions.PluginId;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import com.jetbrains.codeWithMe.model.h;
import org.jetbrains.annotations.NotNull;

/**
 * Each instance is tied to one iB through this$0. The three final fields are set once in the
 * constructor; all other state is reached through fields resolved by lookup keys at the time of
 * each call.
 */
public class wq implements DynamicPluginListener {
  /**
   * Enclosing iB instance, assigned before anything else in the constructor. w(Set, long) reads an
   * iB-typed field through a lookup when it needs an owner to call the processing method on.
   */
  final iB this$0;

  /**
   * Starts false. Like the other AtomicBoolean, it is never read directly here; flag operations
   * elsewhere go through fields resolved by key.
   */
  private final AtomicBoolean R;

  /**
   * Holds the Set returned by a reflected factory that was given an empty HashSet. w() locks a Set
   * field before copying and emptying it, so code that changes this set is expected to use the
   * same monitor.
   */
  private final Set<PluginId> w;

  private final AtomicBoolean i;

  /**
   * The key argument only selects the reflected factory used for w and is not stored. Every other
   * method carries its own constant key or receives one as an argument.
   */
  protected wq(long key, iB outer) {
    try {
      this$0 = outer;
      R = new AtomicBoolean(false);
      i = new AtomicBoolean(false);
      // A fresh, empty HashSet is the only argument to the factory. Whatever Set the call returns
      // is stored in w.
      Object[] args = h.a(new HashSet());
      Method method = h.d(3244778381985076766L, key);
      Set created;
      try {
        created = (Set) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        // Unwrapping InvocationTargetException rethrows the callee's own exception, so a caller
        // sees the same failure a direct call would raise. The same pattern follows every
        // reflected invoke in this class.
        throw e.getTargetException();
      }
      w = created;
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Runs after the platform loads a plugin. It forwards that plugin's id, together with the key
   * parts that i later reassembles, to the batching path.
   */
  public void pluginLoaded(@NotNull IdeaPluginDescriptor pluginDescriptor) {
    try {
      long key = 110795841440975L;
      // Splits the 64-bit packed value into three pieces: high takes bits 32 to 63, middle takes
      // bits 16 to 31 and low takes bits 0 to 15. For example, packed 0x0000123456789ABC gives
      // high 0x1234, middle 0x5678 and low 0x9ABC.
      long packed = key ^ 0x7f7ec0dcfa6eL;
      int high = (int) (packed >>> 32);
      int middle = (int) (packed << 32 >>> 48);
      int low = (int) (packed << 48 >>> 48);
      try {
        // @NotNull does not block a null at run time. A null descriptor goes to a reflected static
        // call with argument 0, whose argument shape matches w(int), and the code of w(int) always
        // ends by throwing IllegalArgumentException.
        if (pluginDescriptor == null) {
          Object[] args = h.a(0);
          Method method = h.d(-8209638526787962855L, key);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        // a returns its argument unchanged, so this catch rethrows the same
        // IllegalArgumentException object.
        throw a(e);
      }
      // The plugin id is the only value read from the descriptor. A reflected static call turns it
      // into the object passed on as the identifier collection.
      Object[] args = h.a(pluginDescriptor.getPluginId());
      Method method = h.d(-8150768452699554382L, key);
      Object ids;
      try {
        ids = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The (short) and (char) casts keep only the low 16 bits of middle and low. Because i shifts
      // each of them left by 48 before shifting back, any sign bits added by the short cast are
      // removed when the key is rebuilt.
      Object[] scheduleArgs = h.a(high, (short) middle, (char) low, ids);
      Method scheduleMethod = h.d(-8151154228012219688L, key);
      try {
        // The receiver is this and the arguments have the (int, short, char, Set) shape of i, so
        // ids must be a Set for the call to be accepted.
        scheduleMethod.invoke(this, scheduleArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Follows the same steps as pluginLoaded but uses its own constant key. isUpdate is never read,
   * so an unload that is part of an update is queued exactly like any other unload.
   */
  public void pluginUnloaded(@NotNull IdeaPluginDescriptor pluginDescriptor, boolean isUpdate) {
    try {
      long key = 42119376809294L;
      long packed = key ^ 0x3df4c4675befL;
      int high = (int) (packed >>> 32);
      int middle = (int) (packed << 32 >>> 48);
      int low = (int) (packed << 48 >>> 48);
      try {
        if (pluginDescriptor == null) {
          // The null-descriptor path passes 1 here where pluginLoaded passes 0. w(int) uses
          // exactly this argument to choose which string goes into args[2] of its message.
          Object[] args = h.a(1);
          Method method = h.d(3427454595772357016L, key);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw a(e);
      }
      Object[] args = h.a(pluginDescriptor.getPluginId());
      Method method = h.d(3414825610686127155L, key);
      Object ids;
      try {
        ids = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] scheduleArgs = h.a(high, (short) middle, (char) low, ids);
      Method scheduleMethod = h.d(3413740477241041753L, key);
      try {
        scheduleMethod.invoke(this, scheduleArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Rebuilds the long key from its three parts and hands plugins to a boolean call on a field
   * value; when flags is null and that call returns false, nothing is scheduled. A second boolean
   * call with true on another field value then acts as a guard: a true result returns early, and
   * only a false result goes on to compute a delay and schedule this::w.
   */
  void i(int high, short middle, char low, Set plugins) {
    try {
      // With high 0x1234, middle 0x5678 and low 0x9ABC, high<<32 is 0x0000123400000000,
      // middle<<48>>>32 is 0x56780000 and low<<48>>>48 is 0x9ABC, so key is 0x0000123456789ABC.
      // Each <<48 followed by >>> clears the sign extension that widening a negative short adds.
      long key = (long) high << 32 | (long) middle << 48 >>> 32 | (long) low << 48 >>> 48;
      // The derived keys go out as extra arguments. addKey travels with plugins to the delay call,
      // and alarmKey goes to the scheduling call.
      long addKey = key ^ 0x41159e5d058eL;
      long alarmKey = key ^ 0x1e1f76a39b0eL;
      // flags is only ever compared with null. When it is non-null, the labelled breaks below take
      // shortcut paths that skip the early returns.
      C[] flags = iB.w_18();
      Object target;
      Object[] args;
      invoke: {
        queue: {
          boolean result;
          check: {
            IllegalArgumentException failure;
            IllegalArgumentException rethrown;
            rethrow: {
              try {
                // The field value is read fresh from this through its lookup key on every call.
                // Its result is unboxed from Boolean, so a null result would throw
                // NullPointerException.
                Object pending = h.c(8393599356326293757L, key).get(this);
                Object[] pendingArgs = h.a(plugins);
                Method method = h.d(8393686712952739426L, key);
                try {
                  result = (Boolean) method.invoke(pending, pendingArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (flags != null) {
                  break check;
                }
                if (!result) {
                  return;
                }
              } catch (IllegalArgumentException e) {
                try {
                  throw a(e);
                } catch (IllegalArgumentException inner) {
                  failure = inner;
                  break rethrow;
                }
              }
              try {
                try {
                  target = this;
                  args = flags;
                  // A middle of zero or below jumps straight to the delay call, with this as the
                  // receiver and flags as the argument array. This skips both the guard call and
                  // the field read that sets the receiver for the normal path.
                  if (middle <= 0) {
                    break invoke;
                  }
                  if (args != null) {
                    break queue;
                  }
                } catch (IllegalArgumentException e) {
                  failure = e;
                  break rethrow;
                }
                // The guard field is called with true. A true result returns in the check block
                // below, so only a caller that sees false goes on to compute the delay.
                Object flag = h.c(8393790151102998348L, key).get(target);
                Object[] flagArgs = h.a(true);
                Method method = h.d(8579964102461921972L, key);
                try {
                  result = (Boolean) method.invoke(flag, flagArgs);
                  break check;
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (IllegalArgumentException e) {
                rethrown = e;
                throw a(rethrown);
              }
            }
            try {
              throw a(failure);
            } catch (IllegalArgumentException e) {
              rethrown = e;
            }
            throw a(rethrown);
          }
          if (result) {
            return;
          }
          target = this;
        }
        // Normal path: the receiver becomes a field value read from this, and the delay call
        // receives plugins and addKey.
        target = h.c(8393941875210646709L, key).get(target);
        args = h.a(plugins, addKey);
      }
      Method method = h.d(8393828413559438092L, key);
      Object receiver = target;
      Object[] callArgs = args;
      long delay;
      try {
        // The reflected call returns a boxed Long that is used as the delay before this::w runs.
        // Unboxing a null result would throw NullPointerException.
        delay = (Long) method.invoke(receiver, callArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // this::w binds to the no-argument w() because Runnable.run takes no arguments. The delay,
      // the Runnable and alarmKey are handed together to a static scheduling call.
      Object[] scheduleArgs = h.a(delay, (Runnable) this::w, alarmKey);
      Method scheduleMethod = h.d(8424931702566875426L, key);
      try {
        scheduleMethod.invoke(null, scheduleArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Processes one snapshot of identifiers. With flags null, it returns at once when a no-argument
   * check on plugins is true. Otherwise a flag field, the same one in every access here because
   * the lookup key is the same, guards the work: if the guard is already set, or a readiness call
   * fails, or the owner's state differs from a static wV value, the batch is re-queued instead of
   * processed. When every check passes, the processing call on the owner runs and the batch is not
   * re-queued.
   */
  private void w(Set plugins, long key) {
    try {
      // The key passed in from the scheduled run yields two more keys and a packed value. That
      // value is split exactly as in pluginLoaded, so a re-queue can rebuild the same key in i.
      long readyKey = key ^ 0x7f67d0737fdcL;
      long reloadKey = key ^ 0x11e5738aecbL;
      long packed = key ^ 0x67d9c8ddcb01L;
      int high = (int) (packed >>> 32);
      int middle = (int) (packed << 32 >>> 48);
      int low = (int) (packed << 48 >>> 48);
      C[] flags = iB.w_18();
      boolean empty;
      try {
        Object[] args = h.d();
        Method method = h.d(-4872117536932662426L, key);
        try {
          // The call takes no arguments and runs on plugins. With flags null, a true result
          // returns before the guard is touched; otherwise empty is forced to false, so reschedule
          // starts out false.
          empty = (Boolean) method.invoke(plugins, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags == null) {
          if (empty) {
            return;
          }
          empty = false;
        }
      } catch (IllegalArgumentException e) {
        throw a(e);
      }
      // reschedule decides whether the final re-queue step, and the one in the outer catch, send
      // plugins back through i. It becomes true only through the running branch or the handled
      // branch.
      boolean reschedule = empty;
      done: {
        try {
          boolean running;
          storeRunning: {
            IllegalArgumentException failure;
            alreadyRunning: {
              try {
                // Calls the guard with true. A true result skips processing and skips the flag
                // reset, sets running to true and so re-queues the batch, leaving the guard set.
                Object flag = h.c(-4648603381745455414L, key).get(this);
                Object[] args = h.a(true);
                Method method = h.d(-4894497738076106315L, key);
                try {
                  running = (Boolean) method.invoke(flag, args);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (flags != null) {
                  break storeRunning;
                }
                if (running) {
                  break alreadyRunning;
                }
              } catch (IllegalArgumentException e) {
                throw a(e);
              }
              afterReset: {
                beforeReset: {
                  try {
                    boolean ready;
                    storeReady: {
                      IllegalArgumentException readyFailure;
                      handled: {
                        iB owner;
                        Object[] reloadArgs;
                        reload: {
                          withPlugins: {
                            IllegalArgumentException ownerFailure;
                            ownerCheck: {
                              IllegalArgumentException stateFailure;
                              stateCheck: {
                                IllegalArgumentException checkFailure;
                                try {
                                  // A static readiness call using readyKey. When it returns false,
                                  // control goes to handled, which marks the batch for re-queue
                                  // once the guard has been reset.
                                  Object[] readyArgs = h.a(readyKey);
                                  Method method = h.d(-4648713129885483351L, key);
                                  try {
                                    ready = (Boolean) method.invoke(null, readyArgs);
                                  } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                  }
                                  if (flags != null) {
                                    break storeReady;
                                  }
                                  try {
                                    if (ready) {
                                      try {
                                        owner = (iB) h.c(-4648802849547272268L, key).get(this);
                                        reloadArgs = flags;
                                        // The sign of key and flags choose the path. With key at
                                        // or above zero and flags null, the owner's state is
                                        // checked before processing. With a negative key, the
                                        // processing call runs with flags as its whole argument
                                        // array.
                                        if (key >= 0L) {
                                          if (reloadArgs == null) {
                                            try {
                                              // Reads a state holder from the owner and calls it
                                              // with no arguments. The result is compared by
                                              // reference with !=, not equals, against a static wV
                                              // field; any other value sends the batch to handled
                                              // for re-queue.
                                              Object state = h.c(-4874402516613063284L, key).get(owner);
                                              Object[] stateArgs = h.d();
                                              Method stateMethod = h.d(-4897502165847327142L, key);
                                              Object current;
                                              try {
                                                current = stateMethod.invoke(state, stateArgs);
                                              } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                              }
                                              if (current != (wV) h.c(-4874307715038196007L, key).get(null)) {
                                                break handled;
                                              }
                                              // The owner is read from this a second time, so the
                                              // processing call uses the field's value after the
                                              // state check.
                                              owner = (iB) h.c(-4648802849547272268L, key).get(this);
                                            } catch (IllegalArgumentException e) {
                                              ownerFailure = e;
                                              break ownerCheck;
                                            }
                                          }
                                          break withPlugins;
                                        }
                                        break reload;
                                      } catch (IllegalArgumentException e) {
                                        stateFailure = e;
                                        break stateCheck;
                                      }
                                    }
                                    break handled;
                                  } catch (IllegalArgumentException e) {
                                    checkFailure = e;
                                  }
                                } catch (IllegalArgumentException e) {
                                  try {
                                    throw a(e);
                                  } catch (IllegalArgumentException inner) {
                                    checkFailure = inner;
                                  }
                                }
                                // This chain of catch-and-rethrow steps passes every
                                // IllegalArgumentException through a unchanged. The exception that
                                // reaches the outer handlers is therefore the same object first
                                // thrown.
                                try {
                                  throw a(checkFailure);
                                } catch (IllegalArgumentException e) {
                                  stateFailure = e;
                                }
                              }
                              try {
                                throw a(stateFailure);
                              } catch (IllegalArgumentException e) {
                                ownerFailure = e;
                              }
                            }
                            throw a(ownerFailure);
                          }
                          try {
                            // Arguments for the processing call: the whole snapshot plus
                            // reloadKey.
                            reloadArgs = h.a(plugins, reloadKey);
                          } catch (IllegalArgumentException e) {
                            readyFailure = e;
                            throw a(readyFailure);
                          }
                        }
                        try {
                          Method method = h.d(-4648633107553474324L, key);
                          iB receiver = owner;
                          Object[] callArgs = reloadArgs;
                          try {
                            // If the processing call throws, the Throwable catch below resets the
                            // guard before rethrowing. The outer catch then re-queues only if
                            // reschedule is already true.
                            method.invoke(receiver, callArgs);
                          } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                          }
                          // A negative key leaves without the normal guard reset. With flags null,
                          // the reset runs and reschedule keeps its starting value of false, so a
                          // processed batch is not queued again.
                          if (key < 0L) {
                            break afterReset;
                          }
                          if (flags == null) {
                            break beforeReset;
                          }
                        } catch (IllegalArgumentException e) {
                          readyFailure = e;
                          throw a(readyFailure);
                        }
                      }
                      try {
                        // Reached from handled, which covers a failed readiness call or a state
                        // mismatch. ready is reused here as the re-queue decision and is copied
                        // into reschedule.
                        ready = true;
                        break storeReady;
                      } catch (IllegalArgumentException e) {
                        readyFailure = e;
                      }
                      throw a(readyFailure);
                    }
                    reschedule = ready;
                  } catch (Throwable e) {
                    Object flag = h.c(-4648603381745455414L, key).get(this);
                    Object[] args = h.a(false);
                    Method method = h.d(-4837077106819032863L, key);
                    try {
                      method.invoke(flag, args);
                    } catch (InvocationTargetException inner) {
                      throw inner.getTargetException();
                    }
                    throw e;
                  }
                }
                // Normal reset of the guard, using the same lookup key as the guard call. It runs
                // both after processing and after a decision to re-queue.
                Object flag = h.c(-4648603381745455414L, key).get(this);
                Object[] args = h.a(false);
                Method method = h.d(-4837077106819032863L, key);
                try {
                  method.invoke(flag, args);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              try {
                // A key of zero or below, or a null flags, leads straight to the final re-queue
                // step. Otherwise control falls through and sets running to true.
                if (key <= 0L || flags == null) {
                  break done;
                }
              } catch (IllegalArgumentException e) {
                failure = e;
                throw a(failure);
              }
            }
            try {
              running = true;
              break storeRunning;
            } catch (IllegalArgumentException e) {
              failure = e;
            }
            throw a(failure);
          }
          reschedule = running;
        } catch (Throwable e) {
          try {
            // On failure, the batch is still sent back through i when reschedule is already true,
            // and then the same Throwable is rethrown.
            if (key > 0L && reschedule) {
              Object[] args = h.a(high, (short) middle, (char) low, plugins);
              Method method = h.d(-4643685321791654985L, key);
              try {
                method.invoke(this, args);
              } catch (InvocationTargetException inner) {
                throw inner.getTargetException();
              }
            }
          } catch (IllegalArgumentException inner) {
            throw a(inner);
          }
          throw e;
        }
      }
      try {
        // Re-queues the unprocessed batch through the (int, short, char, Set)-shaped call on this,
        // using the parts split from packed. The key must be positive, so with a zero or negative
        // key nothing is re-queued.
        if (key > 0L && reschedule) {
          Object[] args = h.a(high, (short) middle, (char) low, plugins);
          Method method = h.d(-4643685321791654985L, key);
          try {
            method.invoke(this, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return;
      } catch (IllegalArgumentException e) {
        throw a(e);
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Body of the scheduled Runnable. It sets a flag field to false, then copies a Set field into a
   * new HashSet and calls a no-argument method on that field while holding its monitor. Finally it
   * passes the copy and processKey to a call shaped like w(Set, long).
   */
  private void w() {
    try {
      long key = 47069522489035L;
      // processKey is the key later handed to the processing step, from which that step derives
      // its own keys and split parts.
      long processKey = key ^ 0x56ac98ee536bL;
      Object flag = h.c(-1434806741901951194L, key).get(this);
      Object[] args = h.a(false);
      Method method = h.d(-1174197796424725622L, key);
      try {
        method.invoke(flag, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      HashSet snapshot;
      // The copy and the no-argument call sit inside one synchronized block on the same Set. Other
      // code that locks this set cannot run between taking the snapshot and calling the method.
      synchronized ((Set) h.c(-1434889810304751465L, key).get(this)) {
        // The copy is a separate HashSet, so the processing step works on the snapshot without
        // holding the lock.
        snapshot = new HashSet<>((Set) h.c(-1434889810304751465L, key).get(this));
        Object pending = h.c(-1434889810304751465L, key).get(this);
        Object[] clearArgs = h.d();
        Method clearMethod = h.d(-1435202104783479479L, key);
        try {
          clearMethod.invoke(pending, clearArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] processArgs = h.a(snapshot, processKey);
      Method processMethod = h.d(-1435131664212727257L, key);
      try {
        // Processing starts only after the synchronized block has ended, so the monitor is never
        // held while the owner is called.
        processMethod.invoke(this, processArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  // Throws the exception reported for a null descriptor argument.
  private static void w(int argument) {
    // Every path through this method ends in a throw: either the IllegalArgumentException with the
    // formatted message, or an exception raised while the strings are built.
    long key = 132878315539859L;
    C[] flags = iB.w_18();
    String format;
    Object[] args;
    build: {
      IllegalArgumentException failure;
      useAlternate: {
        IllegalArgumentException caught;
        rethrow: {
          try {
            // format and the first two arguments come from the cached string table through a(int,
            // int, int). Each index and salt is computed from constants, and the key argument is
            // the low 32 bits of key.
            format = a(617339700 - 3790, -617339700 - -14536, (int) key);
            args = new Object[3];
            args[0] = a(617339700 - 3789, -617339700 - -9889, (int) key);
            args[1] = a(617339700 - 3792, 617339700 + 770, (int) key);
            if (flags != null) {
              break build;
            }
            // An argument of 1 takes the useAlternate branch, which fills args[2] from a different
            // slot. Any other value, including the 0 used on the load path, fills it from the
            // default slot.
            switch (argument) {
              case 1:
                break useAlternate;
              default:
                break;
            }
          } catch (IllegalArgumentException e) {
            try {
              throw a(e);
            } catch (IllegalArgumentException inner) {
              caught = inner;
              break rethrow;
            }
          }
          try {
            try {
              args[2] = a(617339700 - 3791, -617339700 - -21325, (int) key);
              if (flags != null) {
                break useAlternate;
              }
              break build;
            } catch (IllegalArgumentException e) {
              caught = e;
            }
          } catch (IllegalArgumentException e) {
            failure = e;
            throw a(failure);
          }
        }
        try {
          throw a(caught);
        } catch (IllegalArgumentException e) {
          failure = e;
          throw a(failure);
        }
      }
      try {
        args[2] = a(617339700 - 3794, 617339700 - 13988, (int) key);
        break build;
      } catch (IllegalArgumentException e) {
        failure = e;
      }
      throw a(failure);
    }
    // The format string and its three arguments are combined with String.format, and the result
    // becomes the exception message.
    String message = String.format(format, args);
    throw new IllegalArgumentException(message);
  }

  /**
   * Returns its argument unchanged. Every throw a(e) in this class therefore rethrows the same
   * exception object with its stack trace intact.
   */
  private static IllegalArgumentException a(IllegalArgumentException e) {
    return e;
  }

  /**
   * Throws any Throwable, checked or not, without declaring it: at call sites T is inferred as
   * RuntimeException, and the cast does nothing after erasure. Callers write throw rethrow$(x)
   * only so the statement type-checks; the return is never reached.
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Encoded strings with one entry per slot, assigned once by the static initializer; a(int, int,
   * int) reads from it.
   */
  private static final String[] a;

  /**
   * Per-slot cache of decoded strings, the same length as a. A null entry means that slot has not
   * been decoded yet.
   */
  private static final String[] b;

  // Decodes the packed string table into a; b caches the strings returned by a(int, int, int).
  static {
    // The table has five entries, so every slot that a(int, int, int) computes must fall between 0
    // and 4.
    String[] decoded = new String[5];
    int index = 0;
    String encoded = "";
    int encodedLength = ""
        .length();
    // Each chunk in the encoded source is preceded by one char that gives its length. The loop
    // reads that length, transforms the chunk and then reads the next length char.
    char chunkLength = '>';
    int pos = -1;
    outer: while (true) {
      int key = 7;
      pos++;
      String chunk = encoded.substring(pos, pos + chunkLength);
      int mode = -1;
      while (true) {
        int currentMode = mode;
        int modeCopy = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int charIndex = 0;
        int limit = charCount;
        char[] buffer = chars;
        int keyCopy = key;
        int checkEnd;
        if (charCount <= 1) {
          checkEnd = 0;
        } else {
          checkEnd = 1;
        }
        while (true) {
          if (checkEnd != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int savedKey = keyCopy;
            limit = limitCopy;
            if (limitCopy <= charIndex) {
              String value = new String(buffer).intern();
              int savedLimit = limit;
              // mode tells the two passes apart. The first pass, with key 7, switches to a second
              // source with key 57. Mode 0 marks that second pass, which ends by publishing the
              // decoded array as a and creating an empty cache b.
              switch (currentMode) {
                case 0:
                  decoded[index++] = value;
                  if ((pos += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(pos);
                    break;
                  }
                  a = decoded;
                  b = new String[5];
                  break outer;
                default:
                  decoded[index++] = value;
                  if ((pos += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(pos);
                    continue outer;
                  }
                  encoded = "";
                  encodedLength = ""
                      .length();
                  chunkLength = '\f';
                  pos = -1;
                  break;
              }
              key = 57;
              pos++;
              chunk = encoded.substring(pos, pos + chunkLength);
              mode = 0;
              break;
            }
            checkEnd = 0;
            continue;
          }
          int keyValue = keyCopy;
          char[] target = buffer;
          int at = charIndex;
          while (true) {
            char[] dest = target;
            int destIndex = at;
            int mask = keyValue;
            char original = target[at];
            int salt;
            // The salt depends only on the position modulo 7, so positions 0, 7, 14 and so on all
            // share one salt.
            switch (charIndex % 7) {
              case 0:
                salt = 91;
                break;
              case 1:
                salt = 63;
                break;
              case 2:
                salt = 85;
                break;
              case 3:
                salt = 39;
                break;
              case 4:
                salt = 77;
                break;
              case 5:
                salt = 6;
                break;
              default:
                salt = 120;
                break;
            }
            // Each char is XORed with key ^ salt. For example, char 0x41 at position 0 with key 7
            // gets mask 7 ^ 91 = 92 (0x5C), giving 0x41 ^ 0x5C = 0x1D.
            dest[destIndex] = (char) (original ^ (mask ^ salt));
            charIndex++;
            // keyCopy is 7 or 57, never zero, so after each char control returns to the
            // end-of-chunk test instead of looping here.
            if (keyCopy != 0) {
              checkEnd = 1;
              break;
            }
            keyValue = keyCopy;
            target = buffer;
            at = keyCopy;
          }
        }
      }
    }
  }

  // Returns the string for the given slot, decoding and caching it on first use.
  private static String a(int index, int salt, int key) {
    // The slot is (index ^ key ^ 0x1f5) masked to 16 bits; for example, index 2 with key 0x1f5
    // gives slot 2. Callers must produce a slot below 5, the length of a and b.
    int slot = (index ^ key ^ 0x1f5) & 0xffff;
    // Each slot is decoded only once; later calls return the cached string from b.
    if (b[slot] == null) {
      char[] chars = a[slot].toCharArray();
      int shift;
      // The low byte of the stored string's first char picks a base from this 256-way table. Cases
      // cover 0 to 254 and the default covers 255, and one base is used for every char of that
      // string.
      switch (chars[0] & 0xff) {
        case 0: {
          shift = 228;
          break;
        }
        case 1: {
          shift = 246;
          break;
        }
        case 2: {
          shift = 248;
          break;
        }
        case 3: {
          shift = 71;
          break;
        }
        case 4: {
          shift = 109;
          break;
        }
        case 5: {
          shift = 161;
          break;
        }
        case 6: {
          shift = 136;
          break;
        }
        case 7: {
          shift = 182;
          break;
        }
        case 8: {
          shift = 87;
          break;
        }
        case 9: {
          shift = 59;
          break;
        }
        case 10: {
          shift = 143;
          break;
        }
        case 11: {
          shift = 50;
          break;
        }
        case 12: {
          shift = 127;
          break;
        }
        case 13: {
          shift = 131;
          break;
        }
        case 14: {
          shift = 19;
          break;
        }
        case 15: {
          shift = 48;
          break;
        }
        case 16: {
          shift = 94;
          break;
        }
        case 17: {
          shift = 198;
          break;
        }
        case 18: {
          shift = 239;
          break;
        }
        case 19: {
          shift = 140;
          break;
        }
        case 20: {
          shift = 195;
          break;
        }
        case 21: {
          shift = 125;
          break;
        }
        case 22: {
          shift = 178;
          break;
        }
        case 23: {
          shift = 4;
          break;
        }
        case 24: {
          shift = 240;
          break;
        }
        case 25: {
          shift = 36;
          break;
        }
        case 26: {
          shift = 204;
          break;
        }
        case 27: {
          shift = 68;
          break;
        }
        case 28: {
          shift = 203;
          break;
        }
        case 29: {
          shift = 146;
          break;
        }
        case 30: {
          shift = 23;
          break;
        }
        case 31: {
          shift = 252;
          break;
        }
        case 32: {
          shift = 202;
          break;
        }
        case 33: {
          shift = 80;
          break;
        }
        case 34: {
          shift = 196;
          break;
        }
        case 35: {
          shift = 34;
          break;
        }
        case 36: {
          shift = 164;
          break;
        }
        case 37: {
          shift = 40;
          break;
        }
        case 38: {
          shift = 132;
          break;
        }
        case 39: {
          shift = 57;
          break;
        }
        case 40: {
          shift = 56;
          break;
        }
        case 41: {
          shift = 215;
          break;
        }
        case 42: {
          shift = 133;
          break;
        }
        case 43: {
          shift = 115;
          break;
        }
        case 44: {
          shift = 173;
          break;
        }
        case 45: {
          shift = 117;
          break;
        }
        case 46: {
          shift = 171;
          break;
        }
        case 47: {
          shift = 144;
          break;
        }
        case 48: {
          shift = 121;
          break;
        }
        case 49: {
          shift = 27;
          break;
        }
        case 50: {
          shift = 201;
          break;
        }
        case 51: {
          shift = 230;
          break;
        }
        case 52: {
          shift = 162;
          break;
        }
        case 53: {
          shift = 174;
          break;
        }
        case 54: {
          shift = 2;
          break;
        }
        case 55: {
          shift = 120;
          break;
        }
        case 56: {
          shift = 176;
          break;
        }
        case 57: {
          shift = 166;
          break;
        }
        case 58: {
          shift = 227;
          break;
        }
        case 59: {
          shift = 197;
          break;
        }
        case 60: {
          shift = 77;
          break;
        }
        case 61: {
          shift = 116;
          break;
        }
        case 62: {
          shift = 179;
          break;
        }
        case 63: {
          shift = 185;
          break;
        }
        case 64: {
          shift = 33;
          break;
        }
        case 65: {
          shift = 101;
          break;
        }
        case 66: {
          shift = 254;
          break;
        }
        case 67: {
          shift = 130;
          break;
        }
        case 68: {
          shift = 184;
          break;
        }
        case 69: {
          shift = 163;
          break;
        }
        case 70: {
          shift = 3;
          break;
        }
        case 71: {
          shift = 114;
          break;
        }
        case 72: {
          shift = 75;
          break;
        }
        case 73: {
          shift = 44;
          break;
        }
        case 74: {
          shift = 43;
          break;
        }
        case 75: {
          shift = 193;
          break;
        }
        case 76: {
          shift = 64;
          break;
        }
        case 77: {
          shift = 160;
          break;
        }
        case 78: {
          shift = 236;
          break;
        }
        case 79: {
          shift = 90;
          break;
        }
        case 80: {
          shift = 155;
          break;
        }
        case 81: {
          shift = 137;
          break;
        }
        case 82: {
          shift = 35;
          break;
        }
        case 83: {
          shift = 199;
          break;
        }
        case 84: {
          shift = 39;
          break;
        }
        case 85: {
          shift = 61;
          break;
        }
        case 86: {
          shift = 159;
          break;
        }
        case 87: {
          shift = 118;
          break;
        }
        case 88: {
          shift = 25;
          break;
        }
        case 89: {
          shift = 70;
          break;
        }
        case 90: {
          shift = 14;
          break;
        }
        case 91: {
          shift = 78;
          break;
        }
        case 92: {
          shift = 58;
          break;
        }
        case 93: {
          shift = 214;
          break;
        }
        case 94: {
          shift = 128;
          break;
        }
        case 95: {
          shift = 169;
          break;
        }
        case 96: {
          shift = 55;
          break;
        }
        case 97: {
          shift = 89;
          break;
        }
        case 98: {
          shift = 82;
          break;
        }
        case 99: {
          shift = 135;
          break;
        }
        case 100: {
          shift = 225;
          break;
        }
        case 101: {
          shift = 205;
          break;
        }
        case 102: {
          shift = 221;
          break;
        }
        case 103: {
          shift = 124;
          break;
        }
        case 104: {
          shift = 175;
          break;
        }
        case 105: {
          shift = 47;
          break;
        }
        case 106: {
          shift = 186;
          break;
        }
        case 107: {
          shift = 172;
          break;
        }
        case 108: {
          shift = 138;
          break;
        }
        case 109: {
          shift = 165;
          break;
        }
        case 110: {
          shift = 110;
          break;
        }
        case 111: {
          shift = 113;
          break;
        }
        case 112: {
          shift = 107;
          break;
        }
        case 113: {
          shift = 72;
          break;
        }
        case 114: {
          shift = 53;
          break;
        }
        case 115: {
          shift = 106;
          break;
        }
        case 116: {
          shift = 108;
          break;
        }
        case 117: {
          shift = 149;
          break;
        }
        case 118: {
          shift = 241;
          break;
        }
        case 119: {
          shift = 76;
          break;
        }
        case 120: {
          shift = 21;
          break;
        }
        case 121: {
          shift = 255;
          break;
        }
        case 122: {
          shift = 224;
          break;
        }
        case 123: {
          shift = 32;
          break;
        }
        case 124: {
          shift = 129;
          break;
        }
        case 125: {
          shift = 242;
          break;
        }
        case 126: {
          shift = 217;
          break;
        }
        case 127: {
          shift = 213;
          break;
        }
        case 128: {
          shift = 234;
          break;
        }
        case 129: {
          shift = 18;
          break;
        }
        case 130: {
          shift = 245;
          break;
        }
        case 131: {
          shift = 152;
          break;
        }
        case 132: {
          shift = 192;
          break;
        }
        case 133: {
          shift = 104;
          break;
        }
        case 134: {
          shift = 74;
          break;
        }
        case 135: {
          shift = 191;
          break;
        }
        case 136: {
          shift = 220;
          break;
        }
        case 137: {
          shift = 67;
          break;
        }
        case 138: {
          shift = 244;
          break;
        }
        case 139: {
          shift = 153;
          break;
        }
        case 140: {
          shift = 219;
          break;
        }
        case 141: {
          shift = 65;
          break;
        }
        case 142: {
          shift = 49;
          break;
        }
        case 143: {
          shift = 37;
          break;
        }
        case 144: {
          shift = 52;
          break;
        }
        case 145: {
          shift = 92;
          break;
        }
        case 146: {
          shift = 223;
          break;
        }
        case 147: {
          shift = 167;
          break;
        }
        case 148: {
          shift = 11;
          break;
        }
        case 149: {
          shift = 119;
          break;
        }
        case 150: {
          shift = 24;
          break;
        }
        case 151: {
          shift = 156;
          break;
        }
        case 152: {
          shift = 91;
          break;
        }
        case 153: {
          shift = 194;
          break;
        }
        case 154: {
          shift = 209;
          break;
        }
        case 155: {
          shift = 237;
          break;
        }
        case 156: {
          shift = 200;
          break;
        }
        case 157: {
          shift = 231;
          break;
        }
        case 158: {
          shift = 250;
          break;
        }
        case 159: {
          shift = 238;
          break;
        }
        case 160: {
          shift = 63;
          break;
        }
        case 161: {
          shift = 170;
          break;
        }
        case 162: {
          shift = 85;
          break;
        }
        case 163: {
          shift = 208;
          break;
        }
        case 164: {
          shift = 45;
          break;
        }
        case 165: {
          shift = 26;
          break;
        }
        case 166: {
          shift = 187;
          break;
        }
        case 167: {
          shift = 183;
          break;
        }
        case 168: {
          shift = 207;
          break;
        }
        case 169: {
          shift = 253;
          break;
        }
        case 170: {
          shift = 168;
          break;
        }
        case 171: {
          shift = 181;
          break;
        }
        case 172: {
          shift = 111;
          break;
        }
        case 173: {
          shift = 42;
          break;
        }
        case 174: {
          shift = 210;
          break;
        }
        case 175: {
          shift = 15;
          break;
        }
        case 176: {
          shift = 103;
          break;
        }
        case 177: {
          shift = 249;
          break;
        }
        case 178: {
          shift = 190;
          break;
        }
        case 179: {
          shift = 5;
          break;
        }
        case 180: {
          shift = 105;
          break;
        }
        case 181: {
          shift = 30;
          break;
        }
        case 182: {
          shift = 158;
          break;
        }
        case 183: {
          shift = 96;
          break;
        }
        case 184: {
          shift = 222;
          break;
        }
        case 185: {
          shift = 139;
          break;
        }
        case 186: {
          shift = 123;
          break;
        }
        case 187: {
          shift = 16;
          break;
        }
        case 188: {
          shift = 93;
          break;
        }
        case 189: {
          shift = 150;
          break;
        }
        case 190: {
          shift = 8;
          break;
        }
        case 191: {
          shift = 9;
          break;
        }
        case 192: {
          shift = 10;
          break;
        }
        case 193: {
          shift = 54;
          break;
        }
        case 194: {
          shift = 7;
          break;
        }
        case 195: {
          shift = 79;
          break;
        }
        case 196: {
          shift = 141;
          break;
        }
        case 197: {
          shift = 84;
          break;
        }
        case 198: {
          shift = 29;
          break;
        }
        case 199: {
          shift = 216;
          break;
        }
        case 200: {
          shift = 20;
          break;
        }
        case 201: {
          shift = 0;
          break;
        }
        case 202: {
          shift = 83;
          break;
        }
        case 203: {
          shift = 134;
          break;
        }
        case 204: {
          shift = 243;
          break;
        }
        case 205: {
          shift = 60;
          break;
        }
        case 206: {
          shift = 229;
          break;
        }
        case 207: {
          shift = 100;
          break;
        }
        case 208: {
          shift = 180;
          break;
        }
        case 209: {
          shift = 99;
          break;
        }
        case 210: {
          shift = 86;
          break;
        }
        case 211: {
          shift = 46;
          break;
        }
        case 212: {
          shift = 66;
          break;
        }
        case 213: {
          shift = 88;
          break;
        }
        case 214: {
          shift = 211;
          break;
        }
        case 215: {
          shift = 126;
          break;
        }
        case 216: {
          shift = 73;
          break;
        }
        case 217: {
          shift = 38;
          break;
        }
        case 218: {
          shift = 142;
          break;
        }
        case 219: {
          shift = 148;
          break;
        }
        case 220: {
          shift = 189;
          break;
        }
        case 221: {
          shift = 233;
          break;
        }
        case 222: {
          shift = 1;
          break;
        }
        case 223: {
          shift = 157;
          break;
        }
        case 224: {
          shift = 12;
          break;
        }
        case 225: {
          shift = 81;
          break;
        }
        case 226: {
          shift = 145;
          break;
        }
        case 227: {
          shift = 212;
          break;
        }
        case 228: {
          shift = 177;
          break;
        }
        case 229: {
          shift = 41;
          break;
        }
        case 230: {
          shift = 102;
          break;
        }
        case 231: {
          shift = 17;
          break;
        }
        case 232: {
          shift = 247;
          break;
        }
        case 233: {
          shift = 218;
          break;
        }
        case 234: {
          shift = 31;
          break;
        }
        case 235: {
          shift = 154;
          break;
        }
        case 236: {
          shift = 6;
          break;
        }
        case 237: {
          shift = 232;
          break;
        }
        case 238: {
          shift = 28;
          break;
        }
        case 239: {
          shift = 62;
          break;
        }
        case 240: {
          shift = 95;
          break;
        }
        case 241: {
          shift = 97;
          break;
        }
        case 242: {
          shift = 51;
          break;
        }
        case 243: {
          shift = 22;
          break;
        }
        case 244: {
          shift = 235;
          break;
        }
        case 245: {
          shift = 226;
          break;
        }
        case 246: {
          shift = 188;
          break;
        }
        case 247: {
          shift = 112;
          break;
        }
        case 248: {
          shift = 206;
          break;
        }
        case 249: {
          shift = 151;
          break;
        }
        case 250: {
          shift = 122;
          break;
        }
        case 251: {
          shift = 13;
          break;
        }
        case 252: {
          shift = 69;
          break;
        }
        case 253: {
          shift = 251;
          break;
        }
        case 254: {
          shift = 147;
          break;
        }
        default: {
          shift = 98;
          break;
        }
      }
      int base = shift;
      int mixed;
      // evenKey and oddKey come from the low byte and the second byte of salt ^ key, each minus
      // base and wrapped into 0 to 255. For example, mixed 0x1234 with base 98 gives evenKey 0x34
      // - 98 = -46, wrapped to 210, and oddKey 0x12 - 98 = -80, wrapped to 176.
      int evenKey = ((mixed = salt ^ key) & 0xff) - base;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - base;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even positions use evenKey and odd positions use oddKey, and each key is updated after
      // every char it touches. As a result, each output char depends on all earlier chars of the
      // same parity.
      for (int pos = 0; pos < chars.length; pos++) {
        int parity = pos % 2;
        int at = pos;
        char ch = chars[at];
        if (parity == 0) {
          chars[at] = (char) (ch ^ evenKey);
          // The update rotates the 8-bit key right by 3 and XORs in the char just produced. For
          // example, 210 (0b11010010) rotates to 0b01011010 = 90 before the XOR; the & 0xff drops
          // the bits that << 5 pushes past eight.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[at] = (char) (ch ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
        }
      }
      // The result is interned and stored in b, so repeated calls for the same slot return the
      // same String instance.
      b[slot] = new String(chars).intern();
    }
    return b[slot];
  }
}
