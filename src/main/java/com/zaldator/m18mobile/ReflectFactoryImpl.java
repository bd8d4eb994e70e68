/*
 * Factory that turns function, property and mutable-property references into reflected objects,
 * each built from an owner container and the reference's name, signature and bound receiver.
 * Classes come from a cache, while a new package object is created on each call. Function text is
 * rendered from the reflected descriptor when reflection succeeds, and otherwise by the parent's
 * rendering.
 */
package com.zaldator.m18mobile;

public class ReflectFactoryImpl extends ReflectFactory {
    /**
     * Falls back to the shared empty container when the owner is not a container, including when
     * it is null.
     */
    public static OwnerContainer getOwnerContainer(CallableRef reference) {
        DeclarationOwner owner = reference.getOwner();
        return owner instanceof OwnerContainer ? (OwnerContainer) owner : EmptyContainer.INSTANCE;
    }

    @Override
    public ReflectedFunction function(FunctionRef reference) {
        return new ReflectedFunctionImpl(getOwnerContainer(reference), reference.getName(), reference.getSignature(), reference.getBoundReceiver());
    }

    @Override
    public ReflectedClass classFor(Class jClass) {
        return ReflectedClassCache.forClass(jClass);
    }

    @Override
    public DeclarationOwner packageFor(Class jClass, String moduleName) {
        return new ReflectedPackage(jClass, moduleName);
    }

    @Override
    public ReflectedProperty property(PropertyRef reference) {
        return new ReflectedPropertyImpl<>(getOwnerContainer(reference), reference.getName(), reference.getSignature(), reference.getBoundReceiver());
    }

    @Override
    public ReflectedMutableProperty mutableProperty(MutablePropertyRef reference) {
        return new ReflectedMutablePropertyImpl<>(getOwnerContainer(reference), reference.getName(), reference.getSignature(), reference.getBoundReceiver());
    }

    @Override
    public String renderFunction(FunctionObject function) {
        ReflectedFunction reflected = LambdaReflection.reflect(function);
        if (reflected != null) {
            ReflectedFunctionImpl impl = ReflectUtils.asFunctionImpl(reflected);
            if (impl != null) {
                return SignatureRenderer.INSTANCE.render(impl.getDescriptor());
            }
        }
        return super.renderFunction(function);
    }

    @Override
    public String renderLambda(LambdaObject lambda) {
        // Lambdas take the same path as functions, so they share the descriptor rendering and its
        // fallback.
        return renderFunction(lambda);
    }
}
