package com.jetbrains.codeWithMe.certs;

import com.intellij.ide.flags.AssetFlags;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.config.xml.VerifiedCertificate;
import com.jetbrains.config.xml.XmlContext;
import com.jetbrains.config.xml.crypto.engine.rsa.params.RsaKeyParameters;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Signature;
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
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class CertPathVerifier {
    private final XmlContext context;
    private static String currentId;

    public CertPathVerifier(XmlContext context) {
        this.context = context;
    }

    @NotNull
    protected Object readCertificate(long key) throws Exception {
        try {
            Object[] factoryArgs = ReflectionHelper.args(decodeString(-1389735210 + -(char) -5763, -1389866280 - -(char) -12776, (int) key));
            Method factoryMethod = ReflectionHelper.method(6434635404257540795L, key);
            Object certificateFactory;
            try {
                certificateFactory = factoryMethod.invoke(null, factoryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object contextData = ReflectionHelper.field(6435246210625513860L, key).get(this);
            Object[] certificateArgs = ReflectionHelper.args(new ByteArrayInputStream((byte[]) ReflectionHelper.field(6601872578174473009L, key).get(contextData)));
            Method certificateMethod = ReflectionHelper.method(6434762799034049508L, key);
            try {
                return (Certificate) certificateMethod.invoke(certificateFactory, certificateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @NotNull
    public final Object verifyChain(int i, byte[] encodedCertificate, short s, Collection intermediates, char c, boolean keepDefaults) throws Exception {
        try {
            long key = (long) i << 32 | (long) s << 48 >>> 32 | (long) c << 48 >>> 48;
            long rootKey = key ^ 0x29281fd1f96fL;
            long algorithmKey = key ^ 0x68f7ea208704L;
            long rsaKey = key ^ 0x3215ead2973aL;
            long verifyKey = key ^ 0x555688c59d71L;
            long resultKey = key ^ 0x75f440b7e863L;
            Object[] factoryArgs = ReflectionHelper.args(decodeString(-1292350200 - -17199, 1292350200 - (char) -25954, (int) key));
            Method factoryMethod = ReflectionHelper.method(-6907602745008733228L, key);
            CertificateFactory certificateFactory;
            try {
                certificateFactory = (CertificateFactory) factoryMethod.invoke(null, factoryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object contextData = ReflectionHelper.field(-6908029808386322197L, key).get(this);
            Object[] crlArgs = ReflectionHelper.args(new ByteArrayInputStream((byte[]) ReflectionHelper.field(-6704606043336031997L, key).get(contextData)));
            Method crlMethod = ReflectionHelper.method(-6907665577209110065L, key);
            Collection revocationLists;
            try {
                revocationLists = (Collection) crlMethod.invoke(certificateFactory, crlArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] certificateArgs = ReflectionHelper.args(new ByteArrayInputStream(encodedCertificate));
            Method certificateMethod = ReflectionHelper.method(-6907405255579575669L, key);
            Object generated;
            try {
                generated = certificateMethod.invoke(certificateFactory, certificateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            X509Certificate certificate = (X509Certificate) generated;
            Set hashSet = new HashSet<>();
            hashSet.add(certificate);
            boolean verified = false;
            String currentId = getCurrentId();
            int failureCode = 0;
            try {
                Object[] rootArgs = ReflectionHelper.args(rootKey);
                Method rootMethod = ReflectionHelper.method(-6908389881241074138L, key);
                Object rootValue;
                try {
                    rootValue = rootMethod.invoke(this, rootArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                X509Certificate rootCertificate = (X509Certificate) rootValue;
                X509CertSelector selector = new X509CertSelector();
                Object[] selectorArgs = ReflectionHelper.args(certificate);
                Method selectorMethod = ReflectionHelper.method(-6907519180162611615L, key);
                try {
                    selectorMethod.invoke(selector, selectorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                PKIXBuilderParameters parameters = new PKIXBuilderParameters(Collections.singleton(new TrustAnchor(rootCertificate, null)), selector);
                configure: {
                    Object setting = currentId;
                    if (s < 0) {
                        if (setting != null) {
                            Object[] flagArgs = ReflectionHelper.args(false);
                            Method flagMethod = ReflectionHelper.method(-6907846723072798066L, key);
                            try {
                                flagMethod.invoke(parameters, flagArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (keepDefaults) {
                                break configure;
                            }
                        }
                        Object[] readArgs = ReflectionHelper.noArgs();
                        Method readMethod = ReflectionHelper.method(-6893334213022259364L, key);
                        try {
                            setting = readMethod.invoke(certificate, readArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    Object[] applyArgs = ReflectionHelper.args(setting);
                    Method applyMethod = ReflectionHelper.method(-6907912410007409832L, key);
                    try {
                        applyMethod.invoke(parameters, applyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                Iterator iterator = intermediates.iterator();
                buildPath: while (true) {
                    Object builder;
                    builderReady: {
                        collectStore: {
                            if (iterator.hasNext()) {
                                byte[] intermediateBytes = (byte[]) iterator.next();
                                do {
                                    try {
                                        Object[] intermediateArgs = ReflectionHelper.args(new ByteArrayInputStream(intermediateBytes));
                                        Method intermediateMethod = ReflectionHelper.method(-6907405255579575669L, key);
                                        Certificate intermediate;
                                        try {
                                            intermediate = (Certificate) intermediateMethod.invoke(certificateFactory, intermediateArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        hashSet.add(intermediate);
                                        builder = currentId;
                                        if (c <= '\0') {
                                            break builderReady;
                                        }
                                        if (builder == null) {
                                            break collectStore;
                                        }
                                        if (currentId != null) {
                                            continue buildPath;
                                        }
                                    } catch (Exception e) {
                                        throw wrapException(e);
                                    }
                                } while (i <= 0);
                            }
                            Object[] storeArgs = ReflectionHelper.args(decodeString(-1292350200 - -17196, 1292350200 - 31139, (int) key),
                                    new CollectionCertStoreParameters(hashSet));
                            Method storeMethod = ReflectionHelper.method(-6908463320061275876L, key);
                            Object store;
                            try {
                                store = storeMethod.invoke(null, storeArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] addStoreArgs = ReflectionHelper.args(store);
                            Method addStoreMethod = ReflectionHelper.method(-6907746875088469993L, key);
                            try {
                                addStoreMethod.invoke(parameters, addStoreArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        Object[] builderArgs = ReflectionHelper.args(decodeString(-1292350200 - -17197, -1292350200 - -(char) -24859, (int) key));
                        Method builderMethod = ReflectionHelper.method(-6908246978779985964L, key);
                        try {
                            builder = builderMethod.invoke(null, builderArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    Object[] buildArgs = ReflectionHelper.args(parameters);
                    Method buildMethod = ReflectionHelper.method(-6907791299150034589L, key);
                    Object buildResult;
                    try {
                        buildResult = buildMethod.invoke(builder, buildArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] pathArgs = ReflectionHelper.noArgs();
                    Method pathMethod = ReflectionHelper.method(-6908101951359118724L, key);
                    CertPath path;
                    try {
                        path = (CertPath) pathMethod.invoke(buildResult, pathArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object validator = path;
                    if (s <= 0) {
                        if (validator == null) {
                            break;
                        }
                        Object[] validatorArgs = ReflectionHelper.args(decodeString(-1292350200 - -17194, 1292350200 - 13779, (int) key));
                        Method validatorMethod = ReflectionHelper.method(-6908353074539890214L, key);
                        try {
                            validator = validatorMethod.invoke(null, validatorArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    Object[] validateArgs = ReflectionHelper.args(path, parameters);
                    Method validateMethod = ReflectionHelper.method(-6908183656042335403L, key);
                    try {
                        verified = (CertPathValidatorResult) validateMethod.invoke(validator, validateArgs) != null;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] certificatesArgs = ReflectionHelper.noArgs();
                    Method certificatesMethod = ReflectionHelper.method(-6893850036760524427L, key);
                    List list;
                    try {
                        list = (List) certificatesMethod.invoke(path, certificatesArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (currentId != null && list == null) {
                        break;
                    }
                    if (!list.isEmpty()) {
                        List chainCertificates = new ArrayList<>(list);
                        chainCertificates.add(rootCertificate);
                        X509Certificate previous = null;
                        Iterator chainIterator = chainCertificates.iterator();
                        String idCheck;
                        do {
                            if (!chainIterator.hasNext()) {
                                break;
                            }
                            Certificate next = (Certificate) chainIterator.next();
                            X509Certificate current = X509Certificate.class.cast(next);
                            checked: {
                                Object keySource;
                                keyRead: {
                                    keyExtract: {
                                        useCurrent: {
                                            first: {
                                                if (i <= 0 || currentId == null) {
                                                    break;
                                                }
                                                keySource = previous;
                                                if (c > '\0') {
                                                    if (currentId != null) {
                                                        if (keySource == null) {
                                                            break first;
                                                        }
                                                        break useCurrent;
                                                    }
                                                    break keyExtract;
                                                }
                                                break keyRead;
                                            }
                                            previous = current;
                                            idCheck = currentId;
                                            if (i <= 0) {
                                                continue;
                                            }
                                            if (idCheck != null) {
                                                break checked;
                                            }
                                        }
                                        keySource = current;
                                    }
                                    Object[] publicKeyArgs = ReflectionHelper.noArgs();
                                    Method publicKeyMethod = ReflectionHelper.method(-6887946533511767928L, key);
                                    try {
                                        keySource = publicKeyMethod.invoke(keySource, publicKeyArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                }
                                PublicKey publicKey = (PublicKey) keySource;
                                Object[] algorithmArgs = ReflectionHelper.noArgs();
                                Method algorithmMethod = ReflectionHelper.method(-6906450935178235733L, key);
                                String algorithm;
                                try {
                                    algorithm = (String) algorithmMethod.invoke(previous, algorithmArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                Object[] engineArgs = ReflectionHelper.args(algorithm, algorithmKey);
                                Method engineMethod = ReflectionHelper.method(-6911081140689387894L, key);
                                XmlContext engine;
                                try {
                                    engine = (XmlContext) engineMethod.invoke(null, engineArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                signatureChecked: {
                                    Object verifier;
                                    signatureReady: {
                                        createSignature: {
                                            boolean rsaVerified;
                                            rsaDone: {
                                                verifier = engine;
                                                if (i <= 0) {
                                                    break signatureReady;
                                                }
                                                if (verifier == null) {
                                                    break createSignature;
                                                }
                                                rsaVerified = publicKey instanceof RSAPublicKey;
                                                if (currentId != null) {
                                                    if (rsaVerified) {
                                                        RSAPublicKey rsaPublicKey = RSAPublicKey.class.cast(publicKey);
                                                        Object[] modulusArgs = ReflectionHelper.noArgs();
                                                        Method modulusMethod = ReflectionHelper.method(-6911494227404150556L, key);
                                                        BigInteger modulus;
                                                        try {
                                                            modulus = (BigInteger) modulusMethod.invoke(rsaPublicKey, modulusArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                        Object[] exponentArgs = ReflectionHelper.noArgs();
                                                        Method exponentMethod = ReflectionHelper.method(-6911567601591019423L, key);
                                                        BigInteger exponent;
                                                        try {
                                                            exponent = (BigInteger) exponentMethod.invoke(rsaPublicKey, exponentArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                        RsaKeyParameters keyParameters = new RsaKeyParameters(false, rsaKey, modulus, exponent);
                                                        Object[] tbsArgs = ReflectionHelper.noArgs();
                                                        Method tbsMethod = ReflectionHelper.method(-6906547380541093583L, key);
                                                        byte[] tbs;
                                                        try {
                                                            tbs = (byte[]) tbsMethod.invoke(previous, tbsArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                        Object[] signatureBytesArgs = ReflectionHelper.noArgs();
                                                        Method signatureBytesMethod = ReflectionHelper.method(-6906272359265552672L, key);
                                                        byte[] signatureBytes;
                                                        try {
                                                            signatureBytes = (byte[]) signatureBytesMethod.invoke(previous, signatureBytesArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                        Object[] verifyArgs = ReflectionHelper.args(engine, keyParameters, tbs, signatureBytes, verifyKey);
                                                        Method verifyMethod = ReflectionHelper.method(-6911400823797243529L, key);
                                                        try {
                                                            rsaVerified = (Boolean) verifyMethod.invoke(null, verifyArgs);
                                                            break rsaDone;
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                    }
                                                    break createSignature;
                                                }
                                                break rsaDone;
                                            }
                                            verified = rsaVerified;
                                            if (s >= 0 || currentId != null) {
                                                break signatureChecked;
                                            }
                                        }
                                        Object[] signatureArgs = ReflectionHelper.args(algorithm);
                                        Method signatureMethod = ReflectionHelper.method(-6793158430939955524L, key);
                                        try {
                                            verifier = signatureMethod.invoke(null, signatureArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                    }
                                    Signature signature = (Signature) verifier;
                                    Object[] initArgs = ReflectionHelper.args(publicKey);
                                    Method initMethod = ReflectionHelper.method(-6906382397708016396L, key);
                                    try {
                                        initMethod.invoke(signature, initArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    Object[] tbsArgs = ReflectionHelper.noArgs();
                                    Method tbsMethod = ReflectionHelper.method(-6906547380541093583L, key);
                                    byte[] tbs;
                                    try {
                                        tbs = (byte[]) tbsMethod.invoke(previous, tbsArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    Object[] updateArgs = ReflectionHelper.args(tbs);
                                    Method updateMethod = ReflectionHelper.method(-6793673546218754593L, key);
                                    try {
                                        updateMethod.invoke(signature, updateArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    Object[] signatureBytesArgs = ReflectionHelper.noArgs();
                                    Method signatureBytesMethod = ReflectionHelper.method(-6906272359265552672L, key);
                                    byte[] signatureBytes;
                                    try {
                                        signatureBytes = (byte[]) signatureBytesMethod.invoke(previous, signatureBytesArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    Object[] checkArgs = ReflectionHelper.args(signatureBytes);
                                    Method checkMethod = ReflectionHelper.method(-6793450444732571763L, key);
                                    try {
                                        verified = (Boolean) checkMethod.invoke(signature, checkArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                }
                                boolean chainValid;
                                checkDone: {
                                    checkPassed: {
                                        checkFailed: {
                                            chainValid = verified;
                                            if (currentId == null) {
                                                break checkDone;
                                            }
                                            if (chainValid) {
                                                chainValid = publicKey instanceof RSAPublicKey;
                                                if (currentId != null) {
                                                    if (chainValid) {
                                                        RSAPublicKey rsaPublicKey = RSAPublicKey.class.cast(publicKey);
                                                        Object[] exponentArgs = ReflectionHelper.noArgs();
                                                        Method exponentMethod = ReflectionHelper.method(-6911567601591019423L, key);
                                                        Object exponentValue;
                                                        try {
                                                            exponentValue = exponentMethod.invoke(rsaPublicKey, exponentArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                        Object[] modulusArgs = ReflectionHelper.noArgs();
                                                        Method modulusMethod = ReflectionHelper.method(-6911494227404150556L, key);
                                                        Object modulusValue;
                                                        try {
                                                            modulusValue = modulusMethod.invoke(rsaPublicKey, modulusArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                        Object[] testArgs = ReflectionHelper.args(exponentValue, modulusValue);
                                                        Method testMethod = ReflectionHelper.method(-6906749656692726701L, key);
                                                        Supplier supplier;
                                                        try {
                                                            supplier = (Supplier) testMethod.invoke(null, testArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                        chainValid = (Boolean) supplier.get();
                                                        if (currentId == null) {
                                                            break checkDone;
                                                        }
                                                        if (!chainValid) {
                                                            break checkFailed;
                                                        }
                                                    }
                                                    break checkPassed;
                                                }
                                                break checkDone;
                                            }
                                            break checkPassed;
                                        }
                                        verified = false;
                                        failureCode = 1;
                                    }
                                    chainValid = verified;
                                }
                                if (!chainValid) {
                                    break;
                                }
                                previous = current;
                            }
                            idCheck = currentId;
                        } while (idCheck != null);
                    }
                    break;
                }
            } catch (Exception e) {
                verified = false;
                failureCode = 2;
            }
            revocationCheck: {
                if (s > 0 || !verified) {
                    break revocationCheck;
                }
                Iterator crlIterator = revocationLists.iterator();
                nextCrl: while (true) {
                    boolean hasNext = crlIterator.hasNext();
                    crlSelected: while (true) {
                        Object crlValue = null;
                        int finished;
                        if (hasNext) {
                            crlValue = crlIterator.next();
                            finished = 0;
                        } else {
                            finished = 1;
                        }
                        crlCheck: while (true) {
                            if (finished != 0) {
                                try {
                                    Object[] resultArgs = ReflectionHelper.args(certificate, resultKey);
                                    Method resultMethod = ReflectionHelper.method(-6814583099663349877L, key);
                                    try {
                                        crlValue = (VerifiedCertificate) resultMethod.invoke(null, resultArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    if (i >= 0) {
                                        if (!AssetFlags.isActive()) {
                                            setCurrentId("");
                                        }
                                        return crlValue;
                                    }
                                } catch (Exception e) {
                                    throw wrapException(e);
                                }
                                finished = 0;
                                continue;
                            }
                            CRL crl = (CRL) crlValue;
                            Iterator certificateIterator = hashSet.iterator();
                            nextCertificate: while (true) {
                                hasNext = certificateIterator.hasNext();
                                while (true) {
                                    Object checkedValue = null;
                                    int done;
                                    if (hasNext) {
                                        checkedValue = certificateIterator.next();
                                        done = 0;
                                    } else {
                                        done = 1;
                                    }
                                    while (true) {
                                        if (done != 0) {
                                            checkedValue = currentId;
                                            if (s <= 0) {
                                                if (checkedValue == null) {
                                                    finished = 1;
                                                    continue crlCheck;
                                                }
                                                continue nextCrl;
                                            }
                                            done = 0;
                                            continue;
                                        }
                                        Object[] revokedArgs = ReflectionHelper.args((Certificate) checkedValue);
                                        Method revokedMethod = ReflectionHelper.method(-6907962470009111348L, key);
                                        try {
                                            hasNext = (Boolean) revokedMethod.invoke(crl, revokedArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        if (currentId == null) {
                                            continue crlSelected;
                                        }
                                        try {
                                            if (i <= 0) {
                                                break;
                                            }
                                            if (hasNext) {
                                                throw new RevokedCertificateException(this,
                                                        decodeString(-1292350200 - -17193, -1292350200 - -(char) -23751, (int) key));
                                            }
                                        } catch (Exception e) {
                                            throw wrapException(e);
                                        }
                                        if (currentId != null) {
                                            continue nextCertificate;
                                        }
                                        done = 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            String failureSuffix;
            try {
                failureSuffix = failureCode > 0 ? decodeString(-1292350200 - -17195, 1292350200 - 28596, (int) key) + failureCode + "" : "";
            } catch (Exception e) {
                throw wrapException(e);
            }
            throw new SessionResult(this, decodeString(-1292350200 - -17192, -1292350200 - -19457, (int) key) + failureSuffix);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Supplier<Boolean> createPrimalityTest(BigInteger p, BigInteger q) {
        return () -> {
            try {
                long key = 67136774164556L;
                long derivedKey = key ^ 0x59f25f0f4050L;
                int keyInt = (int) (derivedKey >>> 32);
                int keyShort = (int) (derivedKey << 32 >>> 48);
                int keyChar = (int) (derivedKey << 48 >>> 48);
                String currentId = getCurrentId();
                Object[] bitLengthArgs = ReflectionHelper.noArgs();
                Method bitLengthMethod = ReflectionHelper.method(5992961000084240883L, key);
                int bitLength;
                try {
                    bitLength = (Integer) bitLengthMethod.invoke(q, bitLengthArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                BigInteger sample = new BigInteger(Math.max(bitLength >> 1, 128), new Random());
                boolean verified;
                decided: {
                    rejected: {
                        compared: {
                            Object[] firstArgs = ReflectionHelper.args(sample);
                            Method firstMethod = ReflectionHelper.method(5993065627944930590L, key);
                            Object first;
                            try {
                                first = firstMethod.invoke(q, firstArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] secondArgs = ReflectionHelper.args(q);
                            Method secondMethod = ReflectionHelper.method(5992664602257704386L, key);
                            Object second;
                            try {
                                second = secondMethod.invoke(first, secondArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] equalsArgs = ReflectionHelper.args(second);
                            Method equalsMethod = ReflectionHelper.method(5992480767521925118L, key);
                            try {
                                verified = (Boolean) equalsMethod.invoke(sample, equalsArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (currentId == null) {
                                break compared;
                            }
                            if (!verified) {
                                break rejected;
                            }
                            // compares the library power with the own implementation
                            Object[] powArgs = ReflectionHelper.args(p, q);
                            Method powMethod = ReflectionHelper.method(5993126755038622460L, key);
                            Object expected;
                            try {
                                expected = powMethod.invoke(sample, powArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] ownArgs = ReflectionHelper.args(sample, keyInt, p, (short) keyShort, q, (char) keyChar);
                            Method ownMethod = ReflectionHelper.method(5990940867825835729L, key);
                            Object actual;
                            try {
                                actual = ownMethod.invoke(null, ownArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] compareArgs = ReflectionHelper.args(actual);
                            Method compareMethod = ReflectionHelper.method(5992480767521925118L, key);
                            try {
                                verified = (Boolean) compareMethod.invoke(expected, compareArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        if (currentId == null || verified) {
                            break decided;
                        }
                    }
                    verified = false;
                }
                return verified;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        };
    }

    private static Object modularExponent(BigInteger base, int i, BigInteger exponent, short y, BigInteger modulus, char x) {
        try {
            long key = (long) i << 32 | (long) y << 48 >>> 32 | (long) x << 48 >>> 48;
            String currentId = getCurrentId();
            BigInteger result;
            initialised: {
                trivial: {
                    result = (BigInteger) ReflectionHelper.field(1403208764120960583L, key).get(null);
                    if (currentId == null) {
                        break initialised;
                    }
                    Object[] equalsArgs = ReflectionHelper.args(modulus);
                    Method equalsMethod = ReflectionHelper.method(1403373144152893358L, key);
                    boolean matches;
                    try {
                        matches = (Boolean) equalsMethod.invoke(result, equalsArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (!matches) {
                        break trivial;
                    }
                    return (BigInteger) ReflectionHelper.field(1403323992711040172L, key).get(null);
                }
                result = (BigInteger) ReflectionHelper.field(1403208764120960583L, key).get(null);
            }
            Object[] reduceArgs = ReflectionHelper.args(modulus);
            Method reduceMethod = ReflectionHelper.method(1403541190723208594L, key);
            BigInteger power;
            try {
                power = (BigInteger) reduceMethod.invoke(base, reduceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            while (true) {
                Object[] compareArgs = ReflectionHelper.args(ReflectionHelper.field(1403323992711040172L, key).get(null));
                Method compareMethod = ReflectionHelper.method(1403461679107210863L, key);
                int comparison;
                try {
                    comparison = (Integer) compareMethod.invoke(exponent, compareArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                int state;
                if (comparison > 0) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state == 0) {
                        BigInteger remaining;
                        int bit;
                        shift: {
                            remaining = exponent;
                            if (currentId == null) {
                                return remaining;
                            }
                            bit = 0;
                            if (currentId == null) {
                                break shift;
                            }
                            multiply: {
                                Object[] testArgs = ReflectionHelper.args(bit);
                                Method testMethod = ReflectionHelper.method(1403711062230965122L, key);
                                boolean set;
                                try {
                                    set = (Boolean) testMethod.invoke(remaining, testArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (!set) {
                                    break multiply;
                                }
                                Object[] productArgs = ReflectionHelper.args(power);
                                Method productMethod = ReflectionHelper.method(1403579065526546501L, key);
                                Object product;
                                try {
                                    product = productMethod.invoke(result, productArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                Object[] modArgs = ReflectionHelper.args(modulus);
                                Method modMethod = ReflectionHelper.method(1403541190723208594L, key);
                                try {
                                    result = (BigInteger) modMethod.invoke(product, modArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            }
                            remaining = exponent;
                            bit = 1;
                        }
                        Object[] shiftArgs = ReflectionHelper.args(bit);
                        Method shiftMethod = ReflectionHelper.method(1403850712015747636L, key);
                        BigInteger shifted;
                        try {
                            shifted = (BigInteger) shiftMethod.invoke(remaining, shiftArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        exponent = shifted;
                        Object[] squareArgs = ReflectionHelper.args(power);
                        Method squareMethod = ReflectionHelper.method(1403579065526546501L, key);
                        Object square;
                        try {
                            square = squareMethod.invoke(power, squareArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] modArgs = ReflectionHelper.args(modulus);
                        Method modMethod = ReflectionHelper.method(1403541190723208594L, key);
                        try {
                            power = (BigInteger) modMethod.invoke(square, modArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (currentId == null) {
                            state = 1;
                            continue;
                        }
                        break;
                    }
                    if (y >= 0) {
                        return result;
                    }
                    state = 0;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void setCurrentId(String currentId) {
        CertPathVerifier.currentId = currentId;
    }

    public static String getCurrentId() {
        return currentId;
    }

    private static Exception wrapException(Exception ex) {
        return ex;
    }

    private static final String[] encryptedStrings;
    private static final String[] decodedStrings;

    // Unpacks the string table in two passes with different keys.
    static {
        String[] decoded = new String[8];
        int arrayIndex = 0;
        String packed = "";
        int packedLength = "".length();
        char indexOffset = '\u0005';
        int position = -1;
        setCurrentId("");
        int xorKey = 84;
        boolean secondPart = false;
        while (true) {
            position++;
            String encryptedStr = packed.substring(position, position + indexOffset);
            char[] encryptedStrChars = encryptedStr.toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                encryptedStrChars[k] = (char) (encryptedStrChars[k] ^ (xorKey ^ mask));
                k++;
            } while (k < encryptedStrChars.length);
            decoded[arrayIndex++] = new String(encryptedStrChars).intern();
            if ((position += indexOffset) < packedLength) {
                indexOffset = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            indexOffset = 'P';
            position = -1;
            xorKey = 53;
            secondPart = true;
        }
        encryptedStrings = decoded;
        decodedStrings = new String[8];
    }

    private static String decodeString(int idIndex, int idOffset, int id) {
        int index = (idIndex ^ id ^ 0x3375) & 0xFFFF;
        if (decodedStrings[index] == null) {
            char[] encryptedStringChars = encryptedStrings[index].toCharArray();
            int stealthKeys = 0xDC;
            switch (encryptedStringChars[0] & 0xFF) {
                case 0:
                    stealthKeys = 0x01;
                    break;
                case 1:
                    stealthKeys = 0xD2;
                    break;
                case 2:
                    stealthKeys = 0xC1;
                    break;
                case 3:
                    stealthKeys = 0xA2;
                    break;
                case 4:
                    stealthKeys = 0xBE;
                    break;
                case 5:
                    stealthKeys = 0x81;
                    break;
                case 6:
                    stealthKeys = 0xF6;
                    break;
                case 7:
                    stealthKeys = 0xD5;
                    break;
                case 8:
                    stealthKeys = 0x19;
                    break;
                case 9:
                    stealthKeys = 0xF9;
                    break;
                case 10:
                    stealthKeys = 0x65;
                    break;
                case 11:
                    stealthKeys = 0x51;
                    break;
                case 12:
                    stealthKeys = 0x95;
                    break;
                case 13:
                    stealthKeys = 0xAA;
                    break;
                case 14:
                    stealthKeys = 0x38;
                    break;
                case 15:
                    stealthKeys = 0xDA;
                    break;
                case 16:
                    stealthKeys = 0x5F;
                    break;
                case 17:
                    stealthKeys = 0x7C;
                    break;
                case 18:
                    stealthKeys = 0xE5;
                    break;
                case 19:
                    stealthKeys = 0x6A;
                    break;
                case 20:
                    stealthKeys = 0x8F;
                    break;
                case 21:
                    stealthKeys = 0xB9;
                    break;
                case 22:
                    stealthKeys = 0xD1;
                    break;
                case 23:
                    stealthKeys = 0x24;
                    break;
                case 24:
                    stealthKeys = 0x67;
                    break;
                case 25:
                    stealthKeys = 0xD8;
                    break;
                case 26:
                    stealthKeys = 0x8C;
                    break;
                case 27:
                    stealthKeys = 0xA5;
                    break;
                case 28:
                    stealthKeys = 0x7D;
                    break;
                case 29:
                    stealthKeys = 0x26;
                    break;
                case 30:
                    stealthKeys = 0x33;
                    break;
                case 31:
                    stealthKeys = 0x89;
                    break;
                case 32:
                    stealthKeys = 0x00;
                    break;
                case 33:
                    stealthKeys = 0xBA;
                    break;
                case 34:
                    stealthKeys = 0xBC;
                    break;
                case 35:
                    stealthKeys = 0xEF;
                    break;
                case 36:
                    stealthKeys = 0xC0;
                    break;
                case 37:
                    stealthKeys = 0xC8;
                    break;
                case 38:
                    stealthKeys = 0x1D;
                    break;
                case 39:
                    stealthKeys = 0xD6;
                    break;
                case 40:
                    stealthKeys = 0xDE;
                    break;
                case 41:
                    stealthKeys = 0x7A;
                    break;
                case 42:
                    stealthKeys = 0x9A;
                    break;
                case 43:
                    stealthKeys = 0xB8;
                    break;
                case 44:
                    stealthKeys = 0x15;
                    break;
                case 45:
                    stealthKeys = 0x20;
                    break;
                case 46:
                    stealthKeys = 0x08;
                    break;
                case 47:
                    stealthKeys = 0xED;
                    break;
                case 48:
                    stealthKeys = 0x74;
                    break;
                case 49:
                    stealthKeys = 0x2F;
                    break;
                case 50:
                    stealthKeys = 0x8B;
                    break;
                case 51:
                    stealthKeys = 0x69;
                    break;
                case 52:
                    stealthKeys = 0x73;
                    break;
                case 53:
                    stealthKeys = 0xAB;
                    break;
                case 54:
                    stealthKeys = 0x9E;
                    break;
                case 55:
                    stealthKeys = 0x41;
                    break;
                case 56:
                    stealthKeys = 0x94;
                    break;
                case 57:
                    stealthKeys = 0x6D;
                    break;
                case 58:
                    stealthKeys = 0xFF;
                    break;
                case 59:
                    stealthKeys = 0x77;
                    break;
                case 60:
                    stealthKeys = 0xC3;
                    break;
                case 61:
                    stealthKeys = 0x21;
                    break;
                case 62:
                    stealthKeys = 0xE6;
                    break;
                case 63:
                    stealthKeys = 0x58;
                    break;
                case 64:
                    stealthKeys = 0x52;
                    break;
                case 65:
                    stealthKeys = 0x4E;
                    break;
                case 66:
                    stealthKeys = 0xA1;
                    break;
                case 67:
                    stealthKeys = 0x8E;
                    break;
                case 68:
                    stealthKeys = 0x35;
                    break;
                case 69:
                    stealthKeys = 0xB1;
                    break;
                case 70:
                    stealthKeys = 0x54;
                    break;
                case 71:
                    stealthKeys = 0x6C;
                    break;
                case 72:
                    stealthKeys = 0xA0;
                    break;
                case 73:
                    stealthKeys = 0x71;
                    break;
                case 74:
                    stealthKeys = 0xB0;
                    break;
                case 75:
                    stealthKeys = 0x2E;
                    break;
                case 76:
                    stealthKeys = 0xB4;
                    break;
                case 77:
                    stealthKeys = 0x6B;
                    break;
                case 78:
                    stealthKeys = 0x1B;
                    break;
                case 79:
                    stealthKeys = 0x99;
                    break;
                case 80:
                    stealthKeys = 0xBB;
                    break;
                case 81:
                    stealthKeys = 0x03;
                    break;
                case 82:
                    stealthKeys = 0xC9;
                    break;
                case 83:
                    stealthKeys = 0x2D;
                    break;
                case 84:
                    stealthKeys = 0xE8;
                    break;
                case 85:
                    stealthKeys = 0xAF;
                    break;
                case 86:
                    stealthKeys = 0x31;
                    break;
                case 87:
                    stealthKeys = 0xA7;
                    break;
                case 88:
                    stealthKeys = 0x84;
                    break;
                case 89:
                    stealthKeys = 0x4D;
                    break;
                case 90:
                    stealthKeys = 0xFA;
                    break;
                case 91:
                    stealthKeys = 0x57;
                    break;
                case 92:
                    stealthKeys = 0xF5;
                    break;
                case 93:
                    stealthKeys = 0xA9;
                    break;
                case 94:
                    stealthKeys = 0xFE;
                    break;
                case 95:
                    stealthKeys = 0x05;
                    break;
                case 96:
                    stealthKeys = 0x0F;
                    break;
                case 97:
                    stealthKeys = 0x4C;
                    break;
                case 98:
                    stealthKeys = 0x07;
                    break;
                case 99:
                    stealthKeys = 0x2B;
                    break;
                case 100:
                    stealthKeys = 0x72;
                    break;
                case 101:
                    stealthKeys = 0xF4;
                    break;
                case 102:
                    stealthKeys = 0xA3;
                    break;
                case 103:
                    stealthKeys = 0xCF;
                    break;
                case 104:
                    stealthKeys = 0xE2;
                    break;
                case 105:
                    stealthKeys = 0x96;
                    break;
                case 106:
                    stealthKeys = 0xC2;
                    break;
                case 107:
                    stealthKeys = 0x8D;
                    break;
                case 108:
                    stealthKeys = 0x47;
                    break;
                case 109:
                    stealthKeys = 0xF0;
                    break;
                case 110:
                    stealthKeys = 0x3C;
                    break;
                case 111:
                    stealthKeys = 0xFD;
                    break;
                case 112:
                    stealthKeys = 0x70;
                    break;
                case 113:
                    stealthKeys = 0xDF;
                    break;
                case 114:
                    stealthKeys = 0x2C;
                    break;
                case 115:
                    stealthKeys = 0x64;
                    break;
                case 116:
                    stealthKeys = 0x25;
                    break;
                case 117:
                    stealthKeys = 0x7E;
                    break;
                case 118:
                    stealthKeys = 0x0C;
                    break;
                case 119:
                    stealthKeys = 0xF8;
                    break;
                case 120:
                    stealthKeys = 0x10;
                    break;
                case 121:
                    stealthKeys = 0xD9;
                    break;
                case 122:
                    stealthKeys = 0x06;
                    break;
                case 123:
                    stealthKeys = 0x7B;
                    break;
                case 124:
                    stealthKeys = 0x14;
                    break;
                case 125:
                    stealthKeys = 0x3E;
                    break;
                case 126:
                    stealthKeys = 0xBF;
                    break;
                case 127:
                    stealthKeys = 0xF2;
                    break;
                case 128:
                    stealthKeys = 0x5D;
                    break;
                case 129:
                    stealthKeys = 0x91;
                    break;
                case 130:
                    stealthKeys = 0x18;
                    break;
                case 131:
                    stealthKeys = 0x90;
                    break;
                case 132:
                    stealthKeys = 0x34;
                    break;
                case 133:
                    stealthKeys = 0x48;
                    break;
                case 134:
                    stealthKeys = 0x2A;
                    break;
                case 135:
                    stealthKeys = 0x16;
                    break;
                case 136:
                    stealthKeys = 0xEA;
                    break;
                case 137:
                    stealthKeys = 0x09;
                    break;
                case 138:
                    stealthKeys = 0xC5;
                    break;
                case 139:
                    stealthKeys = 0x1C;
                    break;
                case 140:
                    stealthKeys = 0x75;
                    break;
                case 141:
                    stealthKeys = 0xF1;
                    break;
                case 142:
                    stealthKeys = 0x3D;
                    break;
                case 143:
                    stealthKeys = 0xE1;
                    break;
                case 144:
                    stealthKeys = 0xB5;
                    break;
                case 145:
                    stealthKeys = 0xB2;
                    break;
                case 146:
                    stealthKeys = 0x5E;
                    break;
                case 147:
                    stealthKeys = 0x11;
                    break;
                case 148:
                    stealthKeys = 0xB3;
                    break;
                case 149:
                    stealthKeys = 0x8A;
                    break;
                case 150:
                    stealthKeys = 0x55;
                    break;
                case 151:
                    stealthKeys = 0x9F;
                    break;
                case 152:
                    stealthKeys = 0x56;
                    break;
                case 153:
                    stealthKeys = 0x61;
                    break;
                case 154:
                    stealthKeys = 0x1E;
                    break;
                case 155:
                    stealthKeys = 0x88;
                    break;
                case 156:
                    stealthKeys = 0x44;
                    break;
                case 157:
                    stealthKeys = 0x93;
                    break;
                case 158:
                    stealthKeys = 0xCD;
                    break;
                case 159:
                    stealthKeys = 0xA4;
                    break;
                case 160:
                    stealthKeys = 0xEC;
                    break;
                case 161:
                    stealthKeys = 0x23;
                    break;
                case 162:
                    stealthKeys = 0xDD;
                    break;
                case 163:
                    stealthKeys = 0xC4;
                    break;
                case 164:
                    stealthKeys = 0xEE;
                    break;
                case 165:
                    stealthKeys = 0x45;
                    break;
                case 166:
                    stealthKeys = 0x87;
                    break;
                case 167:
                    stealthKeys = 0x49;
                    break;
                case 168:
                    stealthKeys = 0xE0;
                    break;
                case 169:
                    stealthKeys = 0xE7;
                    break;
                case 170:
                    stealthKeys = 0xB7;
                    break;
                case 171:
                    stealthKeys = 0x62;
                    break;
                case 172:
                    stealthKeys = 0x32;
                    break;
                case 173:
                    stealthKeys = 0xD3;
                    break;
                case 174:
                    stealthKeys = 0xFB;
                    break;
                case 175:
                    stealthKeys = 0x04;
                    break;
                case 176:
                    stealthKeys = 0xC6;
                    break;
                case 177:
                    stealthKeys = 0xFC;
                    break;
                case 178:
                    stealthKeys = 0x63;
                    break;
                case 179:
                    stealthKeys = 0xB6;
                    break;
                case 180:
                    stealthKeys = 0x1F;
                    break;
                case 181:
                    stealthKeys = 0x12;
                    break;
                case 182:
                    stealthKeys = 0xF3;
                    break;
                case 183:
                    stealthKeys = 0x0E;
                    break;
                case 184:
                    stealthKeys = 0xCA;
                    break;
                case 185:
                    stealthKeys = 0x46;
                    break;
                case 186:
                    stealthKeys = 0x66;
                    break;
                case 187:
                    stealthKeys = 0x22;
                    break;
                case 188:
                    stealthKeys = 0xA8;
                    break;
                case 189:
                    stealthKeys = 0x6E;
                    break;
                case 190:
                    stealthKeys = 0x4A;
                    break;
                case 191:
                    stealthKeys = 0xDB;
                    break;
                case 192:
                    stealthKeys = 0xCC;
                    break;
                case 193:
                    stealthKeys = 0x36;
                    break;
                case 194:
                    stealthKeys = 0x1A;
                    break;
                case 195:
                    stealthKeys = 0xAE;
                    break;
                case 196:
                    stealthKeys = 0x50;
                    break;
                case 197:
                    stealthKeys = 0x6F;
                    break;
                case 198:
                    stealthKeys = 0x79;
                    break;
                case 199:
                    stealthKeys = 0xE9;
                    break;
                case 200:
                    stealthKeys = 0x5A;
                    break;
                case 201:
                    stealthKeys = 0x78;
                    break;
                case 202:
                    stealthKeys = 0x97;
                    break;
                case 203:
                    stealthKeys = 0xCB;
                    break;
                case 204:
                    stealthKeys = 0x02;
                    break;
                case 205:
                    stealthKeys = 0x43;
                    break;
                case 206:
                    stealthKeys = 0x86;
                    break;
                case 207:
                    stealthKeys = 0x3F;
                    break;
                case 208:
                    stealthKeys = 0x83;
                    break;
                case 209:
                    stealthKeys = 0xE4;
                    break;
                case 210:
                    stealthKeys = 0x40;
                    break;
                case 211:
                    stealthKeys = 0x80;
                    break;
                case 212:
                    stealthKeys = 0x5B;
                    break;
                case 213:
                    stealthKeys = 0xA6;
                    break;
                case 214:
                    stealthKeys = 0x13;
                    break;
                case 215:
                    stealthKeys = 0x3B;
                    break;
                case 216:
                    stealthKeys = 0xCE;
                    break;
                case 217:
                    stealthKeys = 0x4B;
                    break;
                case 218:
                    stealthKeys = 0x28;
                    break;
                case 219:
                    stealthKeys = 0xD0;
                    break;
                case 220:
                    stealthKeys = 0x68;
                    break;
                case 221:
                    stealthKeys = 0x29;
                    break;
                case 222:
                    stealthKeys = 0x82;
                    break;
                case 223:
                    stealthKeys = 0x9B;
                    break;
                case 224:
                    stealthKeys = 0x0B;
                    break;
                case 225:
                    stealthKeys = 0x30;
                    break;
                case 226:
                    stealthKeys = 0x0A;
                    break;
                case 227:
                    stealthKeys = 0xBD;
                    break;
                case 228:
                    stealthKeys = 0x60;
                    break;
                case 229:
                    stealthKeys = 0xD4;
                    break;
                case 230:
                    stealthKeys = 0x39;
                    break;
                case 231:
                    stealthKeys = 0xF7;
                    break;
                case 232:
                    stealthKeys = 0x98;
                    break;
                case 233:
                    stealthKeys = 0xD7;
                    break;
                case 234:
                    stealthKeys = 0xE3;
                    break;
                case 235:
                    stealthKeys = 0x76;
                    break;
                case 236:
                    stealthKeys = 0xC7;
                    break;
                case 237:
                    stealthKeys = 0x42;
                    break;
                case 238:
                    stealthKeys = 0x7F;
                    break;
                case 239:
                    stealthKeys = 0x9C;
                    break;
                case 240:
                    stealthKeys = 0x92;
                    break;
                case 241:
                    stealthKeys = 0xAD;
                    break;
                case 242:
                    stealthKeys = 0x85;
                    break;
                case 243:
                    stealthKeys = 0x53;
                    break;
                case 244:
                    stealthKeys = 0x4F;
                    break;
                case 245:
                    stealthKeys = 0x17;
                    break;
                case 246:
                    stealthKeys = 0xEB;
                    break;
                case 247:
                    stealthKeys = 0x59;
                    break;
                case 248:
                    stealthKeys = 0x9D;
                    break;
                case 249:
                    stealthKeys = 0xAC;
                    break;
                case 250:
                    stealthKeys = 0x3A;
                    break;
                case 251:
                    stealthKeys = 0x5C;
                    break;
                case 252:
                    stealthKeys = 0x37;
                    break;
                case 253:
                    stealthKeys = 0x27;
                    break;
                case 254:
                    stealthKeys = 0x0D;
                    break;
            }
            int keyMix = idOffset ^ id;
            int evenKey = (keyMix & 0xFF) - stealthKeys;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((keyMix & 0xFFFF) >>> 8) - stealthKeys;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int j = 0; j < encryptedStringChars.length; j++) {
                if (j % 2 == 0) {
                    encryptedStringChars[j] = (char) (encryptedStringChars[j] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ encryptedStringChars[j]) & 0xFF;
                } else {
                    encryptedStringChars[j] = (char) (encryptedStringChars[j] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ encryptedStringChars[j]) & 0xFF;
                }
            }
            decodedStrings[index] = new String(encryptedStringChars).intern();
        }
        return decodedStrings[index];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
