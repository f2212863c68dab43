/* Stand-in support for the AUTOSAR 2.0, 2.1 and 3.x metamodels: the EPackage of a release. It
 * derives an EClass (or EEnum) for each stand-in Java type: supertypes from the Java hierarchy,
 * one feature per getter/setter pair (a list getter gives a many-valued feature), references for
 * stand-in types (lists contain unless @Refers, single ones refer unless @Contains, @Container
 * gives the container end of a containment), attributes for the rest. Its factory creates the
 * Java classes, so loaded and copied objects are the stand-in types. A type may be a Java
 * interface (of default methods) whose nested class Impl is what gets instantiated. */
package autosar.stub;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.emf.ecore.util.FeatureMap;

/**
 * Where a generated EMF package gets its classifiers from generated code, this one builds them by
 * reflection in its constructor and then adds them to CLASSIFIERS, a static map shared by all
 * releases. A package built later takes supertypes and reference targets from those built earlier,
 * and each interface's Impl class is mapped to the interface's EClass, so StubObject's constructor
 * can find it through eClassOf.
 */
public class StubPackage extends EPackageImpl {
	private static final Map<Class<?>, EClassifier> CLASSIFIERS = new ConcurrentHashMap<Class<?>, EClassifier>();

	/**
	 * @param types one string per Java package: its name relative to root, then the simple names
	 *              of its stand-in types, separated by blanks
	 */
	protected StubPackage(String name, String nsURI, String root, String... types) {
		super(nsURI, new Factory());
		setName(name);
		setNsPrefix(name);
		setNsURI(nsURI);
		EcoreFactory ecore = EcoreFactory.eINSTANCE;
		Map<Class<?>, EClassifier> mine = new LinkedHashMap<Class<?>, EClassifier>();
		Map<Class<?>, Class<?>> impls = new HashMap<Class<?>, Class<?>>();
		try {
			for (String group : types) {
				String[] names = group.trim().split("\\s+");
				for (int i = 1; i < names.length; i++) {
					Class<?> c = Class.forName(root + "." + names[0] + "." + names[i], false, getClass().getClassLoader());
					EClassifier classifier;
					if (c.isEnum()) {
						EEnum eEnum = ecore.createEEnum();
						for (Object constant : c.getEnumConstants()) {
							Enumerator e = (Enumerator) constant;
							EEnumLiteral literal = ecore.createEEnumLiteral();
							literal.setName(e.getName());
							literal.setValue(e.getValue());
							literal.setLiteral(e.getLiteral());
							literal.setInstance(e);
							eEnum.getELiterals().add(literal);
						}
						classifier = eEnum;
					} else {
						EClass eClass = ecore.createEClass();
						eClass.setAbstract(!c.isInterface() && Modifier.isAbstract(c.getModifiers()));
						classifier = eClass;
						if (c.isInterface())
							impls.put(c, Class.forName(c.getName() + "$Impl", false, c.getClassLoader()));
					}
					classifier.setName(c.getSimpleName());
					classifier.setInstanceClass(c);
					getEClassifiers().add(classifier);
					mine.put(c, classifier);
				}
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Map<Class<?>, EClassifier> known = new HashMap<Class<?>, EClassifier>(CLASSIFIERS);
		known.putAll(mine);
		Map<EReference, String> containers = new LinkedHashMap<EReference, String>();
		for (Map.Entry<Class<?>, EClassifier> entry : mine.entrySet()) {
			if (!(entry.getValue() instanceof EClass))
				continue;
			Class<?> c = entry.getKey();
			EClass eClass = (EClass) entry.getValue();
			Class<?> superclass = (c.isInterface() ? impls.get(c) : c).getSuperclass();
			if (known.get(superclass) instanceof EClass)
				eClass.getESuperTypes().add((EClass) known.get(superclass));
			// features in name order, a getter and a setter of one name making one feature
			Map<String, List<Method>> accessors = new TreeMap<String, List<Method>>();
			for (Method m : c.getDeclaredMethods()) {
				String n = m.getName();
				boolean getter = n.startsWith("get") && m.getParameterCount() == 0 && m.getReturnType() != void.class;
				boolean setter = n.startsWith("set") && m.getParameterCount() == 1;
				if (!Modifier.isPublic(m.getModifiers()) || Modifier.isStatic(m.getModifiers()) || m.isSynthetic()
						|| m.isAnnotationPresent(Derived.class) || !(getter || setter) || n.length() == 3)
					continue;
				accessors.computeIfAbsent(decapitalize(n.substring(3)), k -> new ArrayList<Method>()).add(m);
			}
			for (Map.Entry<String, List<Method>> a : accessors.entrySet()) {
				List<Method> ms = a.getValue();
				ms.sort(Comparator.comparing(m -> m.getParameterCount()));
				Method first = ms.get(0);
				Type type = first.getParameterCount() == 0 ? first.getGenericReturnType() : first.getGenericParameterTypes()[0];
				boolean many = false;
				Class<?> raw = raw(type);
				if (FeatureMap.class.isAssignableFrom(raw)) {
					eClass.getEStructuralFeatures().add(mixed(eClass, a.getKey()));
					continue;
				}
				if (List.class.isAssignableFrom(raw)) {
					many = true;
					raw = raw(((ParameterizedType) type).getActualTypeArguments()[0]);
				}
				EStructuralFeature feature;
				EClassifier target = known.get(raw);
				if (target instanceof EClass) {
					EReference ref = ecore.createEReference();
					Owner owner = ms.stream().map(m -> m.getAnnotation(Owner.class)).filter(o -> o != null).findFirst().orElse(null);
					if (owner != null) {
						ref.setTransient(true);
						ref.setResolveProxies(false);
						containers.put(ref, owner.value());
					} else if (many ? !has(ms, Refers.class) : has(ms, Contains.class)) {
						ref.setContainment(true);
						ref.setResolveProxies(false);
					}
					feature = ref;
				} else {
					EAttribute att = ecore.createEAttribute();
					if (target == null)
						target = dataType(raw);
					feature = att;
				}
				feature.setName(a.getKey());
				feature.setEType(target);
				feature.setUpperBound(many ? -1 : 1);
				eClass.getEStructuralFeatures().add(feature);
			}
		}
		for (Map.Entry<EReference, String> container : containers.entrySet()) {
			EReference ref = container.getKey();
			EStructuralFeature other = ((EClass) ref.getEType()).getEStructuralFeature(container.getValue());
			if (!(other instanceof EReference) || !((EReference) other).isContainment())
				throw new IllegalStateException(ref.getEContainingClass().getName() + "." + ref.getName() + ": no containment " + container.getValue());
			ref.setEOpposite((EReference) other);
			((EReference) other).setEOpposite(ref);
		}
		for (Map.Entry<Class<?>, Class<?>> impl : impls.entrySet())
			mine.put(impl.getValue(), mine.get(impl.getKey()));
		CLASSIFIERS.putAll(mine);
	}

	/** The EClass of a stand-in type; initializes its release's package (rootPackage.util.RootPackage) first. */
	static EClass eClassOf(Class<?> c) {
		EClassifier classifier = CLASSIFIERS.get(c);
		if (classifier == null) {
			String root = c.getName().substring(0, c.getName().indexOf('.'));
			try {
				Class.forName(root + ".util." + Character.toUpperCase(root.charAt(0)) + root.substring(1) + "Package", true,
						c.getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			classifier = CLASSIFIERS.get(c);
		}
		if (!(classifier instanceof EClass))
			throw new IllegalStateException("no EClass for " + c.getName());
		return (EClass) classifier;
	}

	/** A mixed-content feature map (text entries and elements), named as in XML Schema mixed types. */
	private static EAttribute mixed(EClass eClass, String name) {
		EAttribute att = EcoreFactory.eINSTANCE.createEAttribute();
		att.setName(name);
		att.setEType(EcorePackage.Literals.EFEATURE_MAP_ENTRY);
		att.setUpperBound(-1);
		ExtendedMetaData.INSTANCE.setContentKind(eClass, ExtendedMetaData.MIXED_CONTENT);
		ExtendedMetaData.INSTANCE.setFeatureKind(att, ExtendedMetaData.ELEMENT_WILDCARD_FEATURE);
		ExtendedMetaData.INSTANCE.setName(att, ":mixed");
		return att;
	}

	private static boolean has(List<Method> ms, Class<? extends java.lang.annotation.Annotation> a) {
		return ms.stream().anyMatch(m -> m.isAnnotationPresent(a));
	}

	private static Class<?> raw(Type t) {
		return t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType() : (Class<?>) t;
	}

	private static String decapitalize(String s) {
		if (s.length() > 1 && Character.isUpperCase(s.charAt(0)) && Character.isUpperCase(s.charAt(1)))
			return s;
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	private static final Map<Class<?>, EDataType> ECORE_TYPES = new HashMap<Class<?>, EDataType>();

	private static synchronized EDataType dataType(Class<?> c) {
		if (ECORE_TYPES.isEmpty())
			for (EClassifier classifier : EcorePackage.eINSTANCE.getEClassifiers())
				if (classifier instanceof EDataType && classifier.getInstanceClass() != null)
					ECORE_TYPES.putIfAbsent(classifier.getInstanceClass(), (EDataType) classifier);
		EDataType t = ECORE_TYPES.get(c);
		if (t == null)
			throw new IllegalStateException("no Ecore data type for " + c);
		return t;
	}

	/** Creates the stand-in Java classes; reads and writes enumeration literals. */
	static class Factory extends EFactoryImpl {
		/**
		 * EFactoryImpl.create first rejects an abstract class or one of another package, and
		 * otherwise makes a DynamicEObjectImpl. This one calls the no-argument constructor of the
		 * Java class (its Impl for an interface) and does not check the package. An abstract class
		 * fails in that constructor call and gets the same exception.
		 */
		@Override
		public EObject create(EClass eClass) {
			try {
				Class<?> c = eClass.getInstanceClass();
				if (c.isInterface())
					c = Class.forName(c.getName() + "$Impl", true, c.getClassLoader());
				return (EObject) c.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException | RuntimeException e) {
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier", e);
			}
		}

		/**
		 * For an enumeration this returns the Java constant kept as the literal's instance, where
		 * EFactoryImpl returns the EEnumLiteral itself. An unknown literal throws as it does
		 * there, and a null value or any other data type goes to the default.
		 */
		@Override
		public Object createFromString(EDataType eDataType, String value) {
			if (eDataType instanceof EEnum && value != null) {
				EEnumLiteral literal = ((EEnum) eDataType).getEEnumLiteralByLiteral(value);
				if (literal == null)
					throw new IllegalArgumentException("'" + value + "' is not a literal of " + eDataType.getName());
				return literal.getInstance();
			}
			return super.createFromString(eDataType, value);
		}
	}
}
