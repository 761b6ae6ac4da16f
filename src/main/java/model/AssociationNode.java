package model;

/**
 * A tree node that stands for an association.
 */
public interface AssociationNode {
	Association association();
}
