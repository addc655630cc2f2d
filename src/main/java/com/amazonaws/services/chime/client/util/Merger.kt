package com.amazonaws.services.chime.client.util

import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.primaryConstructor

object Merger {
    /** Merges the receiver and [other] by iterating over the entire data graph and
     * choosing non-null values from the right ([other].) This class is data-agnostic and
     * only works out what class to create by recursively walking a data class constructor
     * chain. If there is a value present in the left (the receiver) that is _null_ and also
     * that value is intended to be null then [excludedProperty] should contain the property
     * coming from [other].
     */
    fun <T> T.merge(
        other: T,
        excludedProperty: KProperty1<out T, *>? = null
    ): T where T : Any {
        // T needs a primary constructor whose every parameter names a declared property; otherwise
        // the !! lookups throw.
        val thisMerge = this
        val thisMergeType = thisMerge::class

        // grab the properties
        val thisMergeMemberProperties = thisMergeType
            .declaredMemberProperties
            .associateBy { it.name }

        // now we have the properties, fashion a constructor that takes the properties
        val primaryConstructor = thisMergeType.primaryConstructor!!
        val args = primaryConstructor.parameters.associateWith { parameter ->

            // look up the property
            val property = thisMergeMemberProperties[parameter.name]!!

            // now, are we dealing with a data class or just another property?
            val type = property.returnType.classifier as KClass<*>
            // Example: merging a(name="x", id=1) with b(name=null, id=2) gives name="x", id=2;
            // with name excluded it gives name=null, id=2.
            if (property == excludedProperty) {
                // we need to assume the entire dataset from the other (new) instance here
                // so we can intentionally lose a null value.
                lastNull(property, other)
            } else if (type.isData || type.isSubclassOf(Map::class)) {
                // if we are dealing with a Map<K,V> or class, we need to recurse
                mergeData(property, thisMerge, other)
            } else {
                // it's just a property, take the last non-null value
                lastNonNull(property, thisMerge, other)
            }
        }

        // Always builds a new instance; neither input is written to here.
        return primaryConstructor.callBy(args)
    }

    private fun <T> mergeData(property: KProperty1<out T, *>, left: T, right: T): Any? {
        val leftValue = property.getter.call(left)
        val rightValue = property.getter.call(right)

        // if we don't have anything new to merge, return the current
        if (rightValue == null) {
            return leftValue
        }

        // we have a new value, so recurse
        val type = property.returnType.classifier as KClass<*>
        return when {
            // For maps, right-side entries win on duplicate keys; a null left map yields the right
            // map through the fallback below.
            type.isSubclassOf(Map::class) -> {
                val leftMap = leftValue as? Map<*, *>
                leftMap?.plus((rightValue as Map<*, *>))
            }
            // Nested data classes merge recursively with the same rules, but no excluded property
            // is passed down.
            leftValue != null -> {
                leftValue.merge(rightValue)
            }
            else -> {
                // null case as we lose one anyway
                null
            }
        } ?: rightValue // fall back on the right value as something was definitely there.
    }

    private fun <T> lastNull(
        property: KProperty1<out T, *>,
        other: T
    ): Any? {
        val otherValue = property.getter.call(other)
        return otherValue
    }

    private fun <T> lastNonNull(
        property: KProperty1<out T, *>,
        thisMerge: T,
        other: T
    ): Any? {
        // The value from other wins; the receiver's value is kept only where other holds null.
        val thisMergeValue = property.getter.call(other)
        return thisMergeValue ?: property.getter.call(thisMerge)
    }
}
