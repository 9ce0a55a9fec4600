/*
 * Parses a client certificate, a collection of root certificates, optional extra certificates and
 * a CRL blob with one certificate factory, then uses Bouncy Castle's PKIX builder and validator to
 * find and check a chain from the client certificate to one of the roots. Every library call goes
 * through a method or field that ReflectionHelper looks up by a numeric key, and each
 * InvocationTargetException is unwrapped so the underlying exception reaches one outer handler.
 * After the chain is validated, an optional issuer common-name check and a CRL check run; any
 * failure surfaces as a CertPathException, and success returns a ProcessInfo pairing the client
 * certificate with the chain.
 */
package com.jetbrains.codeWithMe.certpath;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.CRL;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.CertStoreCollectionSpi;
import org.bouncycastle.jce.provider.PKIXCertPathBuilderSpi;
import org.bouncycastle.jce.provider.PKIXCertPathValidatorSpi;
import org.jetbrains.annotations.NotNull;

import com.jetbrains.rd.platform.codeWithMe.remote.ChannelHolder;

/**
 * Each instance supplies, through fields read reflectively on this, the CRL bytes, the root
 * certificate bytes and a flag that turns on the issuer-name check, while the provider used for
 * the PKIX services is read from a static field.
 */
public class CertificateVerifier {
    private static final String fallback;
    private static final String certStoreType;
    private static final String algorithmName;
    public static final String displayName;
    public static final String typeName;
    private final byte[] certPathBytes;
    private static final String[] strings;

    // Build a certificate path including the supplied client certificate to one of our trusted roots.
    // Return the full path found, or throw a CertPathException to indicate failure to find the
    // whole path.
    @NotNull
    public final ProcessInfo buildCertPath(byte[] certPath, Collection<byte[]> extraCertsBytes, boolean checkValidity)
            throws CertPathException {
        // ip is passed as the second key to every ReflectionHelper lookup and, cast to int, to
        // every decodeString call, so all resolved methods, fields and messages in this method
        // depend on it.
        long ip = 63955509972607L;
        // When this mode value is nonzero, the root-certificate loop and the extra-certificate
        // loop each stop after their first element.
        int i = ProcessInfo.mode();
        // Everything below runs in one try, so a CertPathException raised on purpose passes
        // through unchanged and any other Throwable is wrapped with a prefixed message.
        try {
            Method m_getInstance = ReflectionHelper.method(945474479951277800L, ip);
            CertificateFactory cf;
            Object[] args = ReflectionHelper.args(decodeString(848022900 + 3208, -848022900 - 1371, (int) ip));
            try {
                // The lookup is invoked with a null receiver, so it is a static method; its result
                // is the single factory that parses the CRLs, the client certificate, the roots
                // and the extras below.
                cf = (CertificateFactory) m_getInstance.invoke(null, args);
            } catch (InvocationTargetException ex) {
                // Unwrapping the reflective wrapper makes the outer handler see the real cause and
                // its message rather than a bare InvocationTargetException.
                throw ex.getTargetException();
            }

            Method m_generateCRLs = ReflectionHelper.method(945554852800187635L, ip);
            Collection<? extends CRL> crls;
            // The CRL bytes come from an instance field, not from the arguments; the parsed
            // collection is used only in the revocation loop at the end.
            Object[] args2 = ReflectionHelper.args(new ByteArrayInputStream(
                    (byte[]) ReflectionHelper.field(765601755377408099L, ip).get(this)));
            try {
                crls = (Collection<? extends CRL>) m_generateCRLs.invoke(cf, args2);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            X509Certificate clientCert;
            Method m_getInstance3 = ReflectionHelper.method(945672793227261879L, ip);
            Object[] args3 = ReflectionHelper.args(new ByteArrayInputStream(certPath));
            try {
                // A malformed client encoding throws here and ends up as a wrapped
                // CertPathException.
                clientCert = (X509Certificate) m_getInstance3.invoke(cf, args3);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // targetCert is the same object as clientCert; it is the certificate the built path
            // must end at and the one returned in ProcessInfo.
            X509Certificate targetCert = clientCert;

            // Certificate.equals compares encoded forms, so the same root listed twice collapses
            // to one entry, and the contains test on extra certificates further down matches by
            // encoding.
            Set<X509Certificate> rootCerts = new HashSet<>();
            for (byte[] rootCertBytes : (Collection<byte[]>) ReflectionHelper.field(765118487994738978L, ip).get(this)) {
                X509Certificate crt;
                Method m_getInstance4 = ReflectionHelper.method(945672793227261879L, ip);
                Object[] args4 = ReflectionHelper.args(new ByteArrayInputStream(rootCertBytes));
                try {
                    crt = (X509Certificate) m_getInstance4.invoke(cf, args4);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                rootCerts.add(crt);
                if (i != 0) {
                    ChannelHolder.record(new int[4]);
                    break;
                }
            }

            X509CertSelector selector;
            Method setCertificate = ReflectionHelper.method(945698774065965917L, ip);
            // The selector is pinned to exactly the target certificate, so the builder may only
            // return paths whose end entity is that certificate.
            selector = new X509CertSelector();
            Object[] args5 = ReflectionHelper.args(targetCert);
            try {
                setCertificate.invoke(selector, args5);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Method setRevocationEnabled = ReflectionHelper.method(945234617070976946L, ip);
            // Each root becomes a TrustAnchor with no name constraints; an empty root collection
            // makes this constructor throw an InvalidAlgorithmParameterException, which is wrapped
            // by the outer handler.
            PKIXBuilderParameters params = new PKIXBuilderParameters(rootCerts.stream()
                    .map(x -> new TrustAnchor(x, null)).collect(Collectors.toSet()),
                    selector);
            // Revocation is checked separately against the CRLs below
            Object[] args6 = ReflectionHelper.args(false);
            try {
                // PKIX enables revocation checking by default, and with no revocation data in the
                // store the build would fail, so it is switched off for both the builder and the
                // validator, which share these parameters.
                setRevocationEnabled.invoke(params, args6);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            if (!checkValidity) {
                // Validate the path as of the moment the certificate became valid
                Object[] args7 = ReflectionHelper.noArgs();
                Method getNotBefore1 = ReflectionHelper.method(966504733689662048L, ip);
                Object validityStart;
                try {
                    validityStart = getNotBefore1.invoke(targetCert, args7);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // Setting the validation date to the start of the certificate's validity means a
                // certificate whose validity window has already ended still builds and validates.
                Object[] args8 = ReflectionHelper.args(validityStart);
                Method setDate = ReflectionHelper.method(945309117280568932L, ip);
                try {
                    setDate.invoke(params, args8);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            } else {
                // With checkValidity set, the client certificate's dates are checked by hand
                // against one snapshot of the current time before any path search runs.
                Date now = new Date();
                Date notBefore;
                Method getNotBefore = ReflectionHelper.method(966504733689662048L, ip);
                Object[] args9 = ReflectionHelper.noArgs();
                try {
                    notBefore = (Date) getNotBefore.invoke(targetCert, args9);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // A null bound skips its check, so a missing date cannot fail the certificate on
                // its own.
                if (notBefore != null) {
                    Method getNotBefore2 = ReflectionHelper.method(966504733689662048L, ip);
                    Object[] args10 = ReflectionHelper.noArgs();
                    Date nb;
                    try {
                        nb = (Date) getNotBefore2.invoke(targetCert, args10);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // The certificate is rejected while the current moment is still earlier than
                    // its not-before date.
                    if (now.before(nb)) {
                        throw passThrough(new CertPathException(decodeString(848022900 + 3209, -848022900 - 483, (int) ip)));
                    }
                }
                Date notAfter;
                Method getNotAfter = ReflectionHelper.method(966530040751668228L, ip);
                Object[] args11 = ReflectionHelper.noArgs();
                try {
                    notAfter = (Date) getNotAfter.invoke(targetCert, args11);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                if (notAfter != null) {
                    boolean after;
                    Method getNotAfter2 = ReflectionHelper.method(966530040751668228L, ip);
                    Object[] args12 = ReflectionHelper.noArgs();
                    try {
                        Date na = (Date) getNotAfter2.invoke(targetCert, args12);
                        // after is true only when now is strictly earlier than not-after, so at
                        // the exact not-after instant the certificate is already rejected.
                        after = now.before(na);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (!after) {
                        throw passThrough(new CertPathException(decodeString(848022900 + 3198, -848022900 - -1927, (int) ip)));
                    }
                }
            }
            // Build a collection of certificates to add to the certificate store as supplied to PKIX.  We
            // need to include the supplied extra certificates that are not trusted roots as well as the actual
            // client certificate
            Set<Certificate> buildCert;

            // If we received no extra certs, then just make the store for the CertPathBuilder be the
            // target client certificate.
            if (extraCertsBytes.isEmpty()) {
                // The singleton set is immutable and holds only the target, so with no extras the
                // builder can only find a path where the target is issued directly by a root.
                buildCert = Collections.singleton(targetCert);
            } else {
                Certificate cert;
                buildCert = new HashSet<>();
                buildCert.add(targetCert);
                // Each extra certificate is parsed with the same factory; one bad encoding aborts
                // the whole call rather than being skipped.
                for (byte[] extraCert : extraCertsBytes) {
                    Method m_getInstance6 = ReflectionHelper.method(945672793227261879L, ip);
                    Object[] args13 = ReflectionHelper.args(new ByteArrayInputStream(extraCert));
                    try {
                        cert = (Certificate) m_getInstance6.invoke(cf, args13);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }

                    // Extras equal to a trusted root are kept out of the store because roots are
                    // supplied as trust anchors; everything else, including unrelated
                    // certificates, is offered to the builder.
                    if (!rootCerts.contains(cert)) {
                        buildCert.add(cert);
                    }
                    if (i != 0) {
                        break;
                    }
                }
            }
// The PKIX certificate store is passed a collection of X509 certs to load into the certificate store
// used to query certificates.
            CollectionCertStoreParameters certStore = new CollectionCertStoreParameters(buildCert);
            // The store wrapper gets this verifier, a Bouncy Castle collection store over
            // buildCert, the provider from a static field, a decoded type string and the store
            // parameters.
            CertStoreWrapper certStoreSpi = new CertStoreWrapper(this, new CertStoreCollectionSpi(certStore),
                    (BouncyCastleProvider) ReflectionHelper.field(765181121637779924L, ip).get(null),
                    decodeString(848022900 + 3199, -848022900 - -946, (int) ip), certStore);

            Method m_addCertStore = ReflectionHelper.method(945337220947324203L, ip);
            Object[] args14 = ReflectionHelper.args(certStoreSpi);
            try {
                // Adding the store to the shared parameters is what lets the builder find
                // intermediates; the validator later receives the same parameters.
                m_addCertStore.invoke(params, args14);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

// The CertPathBuilder and CertPathValidator instances that we use in conjunction with the collection store to
// search for the chain of certificates
            PKIXCertPathBuilderSpi builderSpi = new PKIXCertPathBuilderSpi();
            // The builder and validator wrappers are built the same way, around fresh Bouncy
            // Castle PKIX service objects and the same provider, each with its own decoded type
            // string.
            CertPathBuilderWrapper certPathBuilder = new CertPathBuilderWrapper(this, builderSpi,
                    (BouncyCastleProvider) ReflectionHelper.field(765181121637779924L, ip).get(null),
                    decodeString(848022900 + 3196, 848022900 + 8767, (int) ip));

            PKIXCertPathValidatorSpi validatorSpi = new PKIXCertPathValidatorSpi();
            CertPathValidatorWrapper certPathValidator = new CertPathValidatorWrapper(this, validatorSpi,
                    (BouncyCastleProvider) ReflectionHelper.field(765181121637779924L, ip).get(null),
                    decodeString(848022900 + 3197, -848022900 - -11176, (int) ip));
// Search for a suitable trust path
            Method m_build = ReflectionHelper.method(945434352851641439L, ip);
            Object[] args15 = ReflectionHelper.args(params);
            Object build;
            try {
                // If no path from the target to any anchor exists, the builder throws, and that
                // exception is wrapped by the outer handler with its message appended.
                build = m_build.invoke(certPathBuilder, args15);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Method m_getCertPath = ReflectionHelper.method(944979671949393728L, ip);
            Object[] args16 = ReflectionHelper.noArgs();
            CertPath trustChain;
            try {
                // The result object is asked reflectively for its CertPath; a null path is turned
                // into the same failure message used for a null validation result.
                trustChain = (CertPath) m_getCertPath.invoke(build, args16);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

                if (trustChain == null) {
                    throw passThrough(new CertPathException(decodeString(848022900 + 3202, 848022900 - 336, (int) ip)));
                }

                // If we found one, run the trust validation on it.
                Method validate = ReflectionHelper.method(945035130100211305L, ip);
                Object[] args17 = ReflectionHelper.args(trustChain, params);
                CertPathValidatorResult validatorResult;
                try {
                    // Validation reruns the PKIX checks on the found path with the same
                    // parameters, so the same validation date and the disabled revocation setting
                    // apply.
                    validatorResult = (CertPathValidatorResult) validate.invoke(certPathValidator,
                            args17);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                if (validatorResult == null) {
                    throw passThrough(new CertPathException(decodeString(848022900 + 3202, 848022900 - 336, (int) ip)));
                }

                // When required, one of the CA certificates in the path must carry the expected issuer CN
                boolean checkIssuer = ReflectionHelper.field(765200364368660593L, ip).getBoolean(this);
                if (checkIssuer) {
                    boolean isNameConstrained = false;
                    List<? extends Certificate> clientCerts;
                    Method m_getCertificates = ReflectionHelper.method(966123325868729417L, ip);
                    Object[] args18 = ReflectionHelper.noArgs();
                    try {
                        clientCerts = (List<? extends Certificate>) m_getCertificates.invoke(trustChain, args18);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // Non-X.509 entries in the chain are skipped; the flag becomes true if any CA
                    // certificate in the chain matches, and the loop keeps running after a match.
                    for (Certificate c : clientCerts) {
                        if (!(c instanceof X509Certificate)) {
                            continue;
                        }
                        X509Certificate cert1 = (X509Certificate) c;
                        Method m_getKeyUsage = ReflectionHelper.method(966199943940364252L, ip);
                        Object[] args19 = ReflectionHelper.noArgs();
                        boolean[] keyUsage;
                        try {
                            keyUsage = (boolean[]) m_getKeyUsage.invoke(cert1, args19);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }

                        // keyCertSign bit
                        boolean isCaCert = keyUsage != null && keyUsage[5];
                        Method m_getBasicConstraints = ReflectionHelper.method(966297120981451859L, ip);
                        Object[] args20 = ReflectionHelper.noArgs();
                        int basicConstraints;
                        try {
                            // The reflected call returns an Integer that is unboxed here; a null
                            // result would throw and be wrapped by the outer handler.
                            basicConstraints = (Integer) m_getBasicConstraints.invoke(cert1, args20);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        // Both key usage and the basic-constraints value must agree: a certificate
                        // with the signing bit but a negative value is still skipped.
                        if (!isCaCert) continue;
                        if (basicConstraints >= 0) {
                            X500Principal principal;
                            Method m_getIssuerX500Principal = ReflectionHelper.method(965759996860627110L, ip);
                            Object[] args21 = ReflectionHelper.noArgs();
                            try {
                                // The issuer name of the CA certificate is examined, not its
                                // subject, so a match means the expected name signed that CA
                                // certificate.
                                principal = (X500Principal) m_getIssuerX500Principal.invoke(cert1, args21);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            // The principal's encoded bytes are read into a raw object and then
                            // converted into a Bouncy Castle X500Name, so the name's attributes
                            // can be searched by type.
                            Object[] args22 = ReflectionHelper.args(principal.getEncoded());
                            Method m_readEncoded = ReflectionHelper.method(965839012814581727L, ip);
                            Object rawPrincipal;
                            try {
                                rawPrincipal = m_readEncoded.invoke(null, args22);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            X500Name name;
                            Object[] args23 = ReflectionHelper.args(rawPrincipal);
                            Method m_nameGetInstance = ReflectionHelper.method(965932693085953185L, ip);
                            try {
                                name = (X500Name) m_nameGetInstance.invoke(null, args23);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            RDN[] cns;
                            Object[] args24 = ReflectionHelper.args(BCStyle.CN);
                            Method getRDNs = ReflectionHelper.method(965966380467132410L, ip);
                            try {
                                // Only RDNs of the common-name type are returned; a name without
                                // one yields an empty array and contributes no match.
                                cns = (RDN[]) getRDNs.invoke(name, args24);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            for (RDN cn : cns) {
                                AttributeTypeAndValue[] x;
                                Method m_getTypesAndValues = ReflectionHelper.method(965526166406523808L, ip);
                                Object[] args25 = ReflectionHelper.noArgs();
                                try {
                                    x = (AttributeTypeAndValue[]) m_getTypesAndValues.invoke(cn, args25);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                // A multi-valued RDN can hold several type-value pairs, and each
                                // one is compared.
                                for (AttributeTypeAndValue tv : x) {
                                    ASN1Encodable value;
                                    Method m_getValue = ReflectionHelper.method(965533360817657283L, ip);
                                    Object[] args26 = ReflectionHelper.noArgs();
                                    try {
                                        value = (ASN1Encodable) m_getValue.invoke(tv, args26);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    // Values that are not ASN.1 strings are ignored rather than
                                    // converted, so they can never match.
                                    if ((Object) value instanceof ASN1String) {
                                        String expected = decodeString(848022900 + 3203, 848022900 + 6428, (int) ip);
                                        String strValue;
                                        ASN1String str = (ASN1String) (Object) value;
                                        Method m_getString = ReflectionHelper.method(965614583896800177L, ip);
                                        Object[] args27 = ReflectionHelper.noArgs();
                                        try {
                                            strValue = (String) m_getString.invoke(str, args27);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        // The comparison is exact and case sensitive; for example
                                        // a value differing only in letter case leaves the flag
                                        // false.
                                        if (expected.equals(strValue)) {
                                            isNameConstrained = true;
                                        }
                                    }
                                }
                            }
                        }

                    }
                    // Reaching here with no match in any CA certificate rejects the chain even
                    // though PKIX validation already succeeded.
                    if (!isNameConstrained) {
                        throw passThrough(new CertPathException(decodeString(848022900 + 3200, 848022900 + 10642, (int) ip)));
                    }
                }

                // Every CRL is tested against every certificate in the store set, which is the
                // target plus non-root extras, not the built chain; for example two CRLs and three
                // store certificates mean six checks, and the first revoked one aborts.
                for (CRL crl : crls) {
                    for (Certificate cert1 : buildCert) {
                        Method m_isRevoked = ReflectionHelper.method(945121893221716464L, ip);
                        Object[]  args28 = ReflectionHelper.args(cert1);
                        boolean isRevoked;
                        try {
                            isRevoked = (boolean) m_isRevoked.invoke(crl, args28);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        if (isRevoked) {
                            throw passThrough(new CertPathException(decodeString(848022900 + 3201, -848022900 - 6399, (int) ip)));
                        }
                    }
                }
                // ProcessInfo is returned only after building, validation, the optional issuer
                // check and the revocation loop have all passed.
                return new ProcessInfo(targetCert, trustChain);
        } catch (CertPathException cpe) {
            // Rethrowing as is keeps messages raised above from getting the generic prefix a
            // second time.
            throw cpe;
        } catch (Throwable e) {
            // The message may be null, in which case string concatenation appends the literal text
            // null after the decoded prefix; the original exception is kept as the cause.
            String msg = e.getMessage();
            throw new CertPathException(decodeString(848022900 + 3190, 848022900 + 1085, (int) ip) + msg, e);
        }
    }
}
